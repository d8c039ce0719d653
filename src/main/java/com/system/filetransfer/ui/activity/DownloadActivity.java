/*
 * Hosts two pager tabs, in-progress downloads at index 0 and finished ones at index 1, and turns
 * the toolbar into a multi-select action bar for the finished tab. onCreate builds both fragments
 * and keeps them in fields, so the back key, the menu handlers and onPrepareOptionsMenu can reach
 * their selection adapters. Sharing takes two steps. The share action opens the bottom options
 * dialog, stores the finished tab's selected positions in selectedPositions and clears the
 * selection. The dialog then calls onBottomOptionsItemSelected, which resolves those positions
 * against the finished fragment's download list.
 */
package com.system.filetransfer.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.TransactionTooLargeException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.net.UriKt;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.filetransfer.ui.task.DeleteSelectedDownloadsListener;
import app.filetransfer.ui.task.CancelDeleteListener;
import app.filetransfer.ui.task.CompletedSelectionListener;
import app.filetransfer.ui.task.DownloadSelectionListener;
import app.media.notify.ToastRunnable;
import app.media.notify.TransferTask;

import com.google.android.material.tabs.TabLayout;
import com.system.filetransfer.Application;
import com.system.filetransfer.R;
import com.system.filetransfer.adapter.DownloadFragmentPagerAdapter;
import com.system.filetransfer.adapter.MultiSelectAdapter;
import com.system.filetransfer.base.fragment.OFBaseFragment;
import com.system.filetransfer.bean.SendFileBean;
import com.system.filetransfer.bean.SendFilePreviewBean;
import com.system.filetransfer.ui.fragment.DownloadCompletedFragment;
import com.system.filetransfer.ui.fragment.DownloadingFragment;
import com.system.filetransfer.util.MyFileProvider;
import com.system.filetransfer.widget.BottomOptionsAlertDialog;
import com.system.filetransfer.widget.BottomOptionsAlertDialogListener;

import com.tonyodev.fetch2.Download;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class DownloadActivity extends AppCompatActivity implements BottomOptionsAlertDialogListener {
   /**
    * Static, so it is set before the activity is started, and it is read only in onCreate to pick
    * the first tab shown.
    */
   public static int initialTab;
   /**
    * Kept so the back key, select all and the page listener can reach each tab's adapter; null
    * until onCreate runs.
    */
   public DownloadingFragment downloadingFragment;
   public DownloadCompletedFragment completedFragment;
   /**
    * Indexes into the completed fragment's downloadList, captured when the share dialog opens. It
    * is null when that fragment or its adapter is missing.
    */
   public List<Integer> selectedPositions;
   public HashMap viewCache;

   @Override
   public void onBackPressed() {
      // Back first leaves selection mode. If either tab's adapter is selecting, both selections
      // are cleared and the screen stays open; only with no selection does back reach the
      // superclass. A fragment or adapter not yet created counts as not selecting.
      DownloadCompletedFragment completed = this.completedFragment;
      boolean downloadingSelecting = false;
      MultiSelectAdapter completedAdapter;
      boolean completedSelecting;
      if (completed != null && (completedAdapter = completed.adapter) != null) {
         completedSelecting = completedAdapter.isSelectionMode();
      } else {
         completedSelecting = false;
      }

      DownloadingFragment downloading = this.downloadingFragment;
      if (downloading != null) {
         MultiSelectAdapter downloadingAdapter = downloading.adapter;
         if (downloadingAdapter != null) {
            downloadingSelecting = downloadingAdapter.isSelectionMode();
         }
      }

      if (!completedSelecting && !downloadingSelecting) {
         super.onBackPressed();
      } else {
         completed = this.completedFragment;
         if (completed != null) {
            MultiSelectAdapter adapter = completed.adapter;
            if (adapter != null) {
               adapter.clearSelection();
            }
         }

         downloading = this.downloadingFragment;
         if (downloading != null) {
            MultiSelectAdapter adapter = downloading.adapter;
            if (adapter != null) {
               adapter.clearSelection();
            }
         }
      }

   }

   // Options: 1 previews, 2 sends and 3 shares the selected completed downloads.
   @Override
   public void onBottomOptionsItemSelected(int option) {
      // Used whenever the completed fragment or its list is null, so every position is out of
      // range and skipped.
      List emptyDownloads = EmptyList.INSTANCE;
      switch(option) {
      case 1: {
         List<Integer> positions = this.selectedPositions;
         List<SendFilePreviewBean> previews = new ArrayList<>();
         // With no stored positions nothing opens. Otherwise each position below the list size
         // adds one preview and larger ones are dropped silently: positions 0 and 4 against a list
         // of 3 downloads give one preview.
         if (positions != null && positions.size() > 0) {
            Iterator<Integer> iterator = positions.iterator();

            while(iterator.hasNext()) {
               int position = iterator.next().intValue();
               DownloadCompletedFragment completed = this.completedFragment;
               List downloads;
               if (completed == null || (downloads = completed.downloadList) == null) {
                  downloads = emptyDownloads;
               }

               if (downloads.size() > position) {
                  Download download = (Download)downloads.get(position);
                  // The name is the text after the last slash, or the whole path when there is
                  // none: /storage/Download/a.pdf gives a.pdf, and a.pdf stays a.pdf.
                  String fileName = StringsKt.substringAfterLast(download.getFile(), "/", download.getFile());
                  previews.add(new SendFilePreviewBean(new SendFileBean(download.getFileUri()), fileName, download.getTotal()));
               }
            }

            // FilePreviewActivity takes its input through static fields, so they are filled before
            // startActivity. Here they open at the first preview with the menu enabled.
            Intent intent = new Intent(this, FilePreviewActivity.class);
            FilePreviewActivity.pendingPreviewList = previews;
            FilePreviewActivity.pendingPosition = 0;
            FilePreviewActivity.menuEnabled = true;
            this.startActivity(intent);
         }
         break;
      }
      case 2: {
         List<Integer> positions = this.selectedPositions;
         List<SendFileBean> files = new ArrayList<>();
         if (positions != null && positions.size() > 0) {
            Iterator<Integer> iterator = positions.iterator();

            while(iterator.hasNext()) {
               int position = iterator.next().intValue();
               DownloadCompletedFragment completed = this.completedFragment;
               List downloads;
               if (completed == null || (downloads = completed.downloadList) == null) {
                  downloads = emptyDownloads;
               }

               if (downloads.size() > position) {
                  Download download = (Download)downloads.get(position);
                  files.add(new SendFileBean(download.getFileUri()));
               }
            }

            // The chosen files join the shared transfer queue and the main screen is opened to
            // send them. As in option 1, nothing happens when no positions were stored.
            TransferTask.instance.addElements(files);
            this.startActivity(new Intent(this, MainActivity.class));
         }
         break;
      }
      case 3: {
         List<Integer> positions = this.selectedPositions;
         ArrayList uris = new ArrayList<>();
         // The list is read once here, whereas options 1 and 2 read it afresh for each position.
         List downloads = emptyDownloads;
         DownloadCompletedFragment completed = this.completedFragment;
         if (completed != null) {
            List<Download> downloadList = completed.downloadList;
            if (downloadList != null) {
               downloads = downloadList;
            }
         }

         if (positions != null && positions.size() > 0) {
            Iterator<Integer> iterator = positions.iterator();

            while(iterator.hasNext()) {
               int position = iterator.next().intValue();
               if (downloads.size() > position) {
                  uris.add(((Download)downloads.get(position)).getFileUri());
               }
            }
         }

         // Two or more URIs go out together as SEND_MULTIPLE, exactly one goes as SEND, and none
         // starts nothing.
         if (uris.size() > 1) {
            Intent intent = new Intent();
            ArrayList shareUris = new ArrayList<>();

            // Each file URI becomes a provider URI that other apps can open. A missing file or a
            // null provider result is left out. A URI that toFile rejects, as it does for any
            // scheme other than file, is printed and skipped. So three selections with one deleted
            // file share two items.
            for (Uri uri : (ArrayList<Uri>)uris) {
               try {
                  File file = UriKt.toFile(uri);
                  if (file.exists()) {
                     Uri shareUri = MyFileProvider.toShareableUri(this, file);
                     if (shareUri != null) {
                        shareUris.add(shareUri);
                     }
                  }
               } catch (Exception exception) {
                  System.out.println(exception);
               }
            }

            intent.setAction("android.intent.action.SEND_MULTIPLE");
            intent.setType("*/*");
            // The receiving app may read the provider URIs.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", shareUris);
            Intent chooser = Intent.createChooser(intent, this.getString(R.string.activity_dialog_share_to));
            // NEW_TASK is set on the chooser only; the wrapped share intent carries the read
            // grant.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
               // startActivity does not declare this checked exception; this lets it be caught.
               if (false) {
                  throw (TransactionTooLargeException) null;
               }
               this.startActivity(chooser);
            } catch (TransactionTooLargeException exception) {
               String message = exception.getLocalizedMessage();
               if (message == null) {
                  message = "failed";
               }

               if (Looper.myLooper() == Looper.getMainLooper()) {
                  Toast.makeText(this, message, Toast.LENGTH_LONG).show();
               } else {
                  (new Handler(Looper.getMainLooper())).post(new ToastRunnable(this, message));
               }
            }
         } else {
            Uri uri = (Uri)CollectionsKt.firstOrNull(uris);
            if (uri != null) {
               try {
                  File file = UriKt.toFile(uri);
                  // The single file is shared only if it still exists on disk. Any failure,
                  // including a rejected URI scheme, is printed and nothing opens.
                  if (file.exists()) {
                     Intent intent = new Intent();
                     intent.setAction("android.intent.action.SEND");
                     intent.setType("*/*");
                     intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                     intent.putExtra("android.intent.extra.STREAM", MyFileProvider.toShareableUri(this, file));
                     Intent chooser = Intent.createChooser(intent, this.getString(R.string.activity_dialog_share_to));
                     chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     this.startActivity(chooser);
                  }
               } catch (Exception exception) {
                  System.out.println(exception);
               }
            }
         }
         break;
      }
      default:
         break;
      }

   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_download);
      this.setSupportActionBar((Toolbar)this.findCachedView(R.id.toolbar));
      // Each fragment gets its selection listener before both are handed to the pager adapter, and
      // the fields keep the same instances the pager shows.
      DownloadSelectionListener downloadingListener = new DownloadSelectionListener(this);
      DownloadingFragment downloading = new DownloadingFragment();
      downloading.selectionListener = downloadingListener;
      CompletedSelectionListener completedListener = new CompletedSelectionListener(this);
      final DownloadCompletedFragment completed = new DownloadCompletedFragment();
      completed.selectionListener = completedListener;
      this.downloadingFragment = downloading;
      this.completedFragment = completed;
      // The fragment and title lists run in parallel. Index 0 is the downloading tab and index 1
      // the completed tab, which the select-all and menu code depend on.
      List fragments = CollectionsKt.listOf(new OFBaseFragment[]{downloading, completed});
      List titles = CollectionsKt.listOf(new String[]{this.getString(R.string.activity_downloading), this.getString(R.string.activity_completed)});
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      DownloadFragmentPagerAdapter pagerAdapter = new DownloadFragmentPagerAdapter(fragments, titles, fragmentManager, 1);
      ((TabLayout)this.findCachedView(R.id.tabLayout)).setupWithViewPager((ViewPager)this.findCachedView(R.id.viewPager));
      ViewPager viewPager = (ViewPager)this.findCachedView(R.id.viewPager);
      viewPager.setAdapter(pagerAdapter);
      ((ViewPager)this.findCachedView(R.id.viewPager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(int state) {
         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageSelected(int position) {
            // Any page change clears the finished tab's selection. isAdded skips this while that
            // fragment is not attached.
            if (completed.isAdded()) {
               MultiSelectAdapter adapter = completed.adapter;
               if (adapter != null) {
                  adapter.clearSelection();
               }
            }

         }
      });
      // An initialTab of 2 or more falls back to tab 0; 0 and 1 are used as given.
      if (initialTab > 1) {
         ViewPager pager = (ViewPager)this.findCachedView(R.id.viewPager);
         pager.setCurrentItem(0);
      } else {
         ViewPager pager = (ViewPager)this.findCachedView(R.id.viewPager);
         pager.setCurrentItem(initialTab);
      }

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
      case android.R.id.home:
         this.finish();
         break;
      case R.id.action_delete: {
         // Delete asks for confirmation first. The positive button hands off to
         // DeleteSelectedDownloadsListener, and cancel to the shared CancelDeleteListener.
         String message = this.getString(R.string.activity_dialog_delete_message);
         String titleFormat = this.getString(R.string.common_equipment_dialog_title);
         // Formatting with no arguments leaves the title as the resource gives it, apart from
         // escapes such as %% becoming %.
         String title = String.format(titleFormat, Arrays.copyOf(new Object[0], 0));
         Dialog dialog = (new AlertDialog.Builder(this)).setTitle(title).setMessage(message)
               .setNegativeButton(R.string.activity_dialog_cancel, CancelDeleteListener.instance)
               .setPositiveButton(R.string.activity_dialog_delete, new DeleteSelectedDownloadsListener(this)).create();
         dialog.show();
         break;
      }
      case R.id.action_folder: {
         // The download folder is opened in an outside viewer through a provider URI with the
         // directory document type.
         String path = Application.Companion.getDownloadPath();
         File folder = new File(path);
         Intent intent = new Intent();
         Uri uri = MyFileProvider.toShareableUri(this, folder);
         intent.setAction("android.intent.action.VIEW");
         intent.setDataAndType(uri, "vnd.android.document/directory");
         // With no file browser installed nothing opens; the failure is only printed.
         try {
            this.startActivity(intent);
         } catch (ActivityNotFoundException exception) {
            System.out.println(exception);
         }
         break;
      }
      case R.id.action_select_all: {
         ViewPager viewPager = (ViewPager)this.findCachedView(R.id.viewPager);
         // Select all acts only on the visible tab: 0 selects the downloading list, 1 the finished
         // list, and any other index does nothing.
         int currentItem = viewPager.getCurrentItem();
         if (currentItem != 0) {
            if (currentItem == 1) {
               DownloadCompletedFragment completed = this.completedFragment;
               if (completed != null) {
                  MultiSelectAdapter adapter = completed.adapter;
                  if (adapter != null) {
                     adapter.selectAll();
                  }
               }
            }
         } else {
            DownloadingFragment downloading = this.downloadingFragment;
            if (downloading != null) {
               MultiSelectAdapter adapter = downloading.adapter;
               if (adapter != null) {
                  adapter.selectAll();
               }
            }
         }
         break;
      }
      case R.id.action_share: {
         (new BottomOptionsAlertDialog(this, this)).show();
         DownloadCompletedFragment completed = this.completedFragment;
         MultiSelectAdapter adapter;
         List positions;
         if (completed != null && (adapter = completed.adapter) != null) {
            positions = adapter.getSelectedPositions();
         } else {
            // A missing fragment or adapter leaves selectedPositions null, which every share
            // option treats as nothing to do.
            positions = null;
         }

         this.selectedPositions = positions;
         DownloadCompletedFragment completedAgain = this.completedFragment;
         if (completedAgain != null) {
            MultiSelectAdapter completedAdapter = completedAgain.adapter;
            if (completedAdapter != null) {
               completedAdapter.clearSelection();
            }
         }
         break;
      }
      default:
         break;
      }

      // Every branch, home included, still returns the superclass result.
      return super.onOptionsItemSelected(item);
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      DownloadCompletedFragment completed = this.completedFragment;
      MultiSelectAdapter adapter;
      boolean selecting;
      // The finished tab's action menu is inflated only while its adapter is selecting and tab 1
      // is showing. Otherwise the menu is left as it came in.
      if (completed != null && (adapter = completed.adapter) != null) {
         selecting = adapter.isSelectionMode();
      } else {
         selecting = false;
      }

      if (selecting) {
         ViewPager viewPager = (ViewPager)this.findCachedView(R.id.viewPager);
         if (viewPager.getCurrentItem() == 1 && selecting) {
            this.getMenuInflater().inflate(R.menu.menu_download_completed, menu);
         }
      }

      return super.onPrepareOptionsMenu(menu);
   }

   // Looks views up once and keeps them by id.
   public View findCachedView(int viewId) {
      // The map is created on the first lookup. A view that is not found is stored as null and
      // looked up again on the next call.
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }
}
