/*
 * Shows a swipeable pager of file previews handed over through static fields set before launch,
 * with a "position/count  name" toolbar title kept current as pages change. The share menu item
 * resolves the current file's MIME type and opens a bottom options dialog. The file and its type
 * are kept in pendingFile and pendingMimeType, which onBottomOptionsItemSelected reads when an
 * option is picked. Installing may first open the unknown-sources settings screen under request
 * code 1000, after which onActivityResult installs pendingFile. pendingPreviewList must be
 * assigned before the activity starts, because onCreate only builds the pager when it is set.
 */
package com.system.filetransfer.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.net.UriKt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.FilePreviewFragmentPager2Adapter;
import com.system.filetransfer.bean.SendFileBean;
import com.system.filetransfer.bean.SendFilePreviewBean;
import com.system.filetransfer.util.MyFileProvider;
import com.system.filetransfer.widget.BottomFilePreviewOptionsAlertDialog;
import com.system.filetransfer.widget.BottomFilePreviewOptionsInstallAlertDialog;
import com.system.filetransfer.widget.BottomOptionsAlertDialogListener;

import com.bumptech.glide.Glide;
import app.media.notify.ToastRunnable;
import app.media.notify.TransferTask;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class FilePreviewActivity extends AppCompatActivity implements BottomOptionsAlertDialogListener {

    /**
     * Built in onCreate only when pendingPreviewList is set and null otherwise, which is why the
     * title code falls back to an empty file name.
     */
    public FilePreviewFragmentPager2Adapter pagerAdapter;
    /**
     * Starts as an empty list, so size() and the bounds check in the share handler work even when
     * no list was handed over.
     */
    public List<SendFilePreviewBean> previewList = Collections.emptyList();
    /**
     * File picked by the share action, acted on by the bottom-option handler and by
     * onActivityResult.
     */
    public File pendingFile;
    public String pendingMimeType;

    public HashMap viewCache;

    /**
     * Static hand-off read in onCreate; it is not cleared after use, so a later launch reuses the
     * same list unless a caller replaces it.
     */
    public static List<SendFilePreviewBean> pendingPreviewList;

    /**
     * Starting page; onCreate uses it and resets it to null, so a launch without a new value opens
     * at the first item.
     */
    public static Integer pendingPosition;

    /**
     * Read in onCreateOptionsMenu; when false no menu is inflated and the share action cannot be
     * reached.
     */
    public static boolean menuEnabled;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returning from the unknown-sources settings screen
        if (requestCode == 1000 && resultCode == -1) {
            File file = this.pendingFile;
            if (file != null) {
                installApk(file);
            }
            // Cleared after the attempt, so a later return from settings has no file left to
            // install.
            this.pendingFile = null;
        }
    }

    @Override
    public void onBottomOptionsItemSelected(int option) {
        // Called by the bottom options dialog that the share action opens after setting
        // pendingFile and pendingMimeType; option values other than 2 to 6 match no case and do
        // nothing.
        File apkFile;
        File file;
        // 2 queues the file to send, 3 opens a viewer chooser, 4 shares the file, 5 installs it and
        // 6 opens its store page.
        switch (option) {
            case 2:
                file = this.pendingFile;
                if (file != null) {
                    // Queued on the shared transfer task before the main screen is opened, as the
                    // downloads screen does.
                    TransferTask.instance.addElements(Collections.singletonList(new SendFileBean(Uri.fromFile(file))));
                    startActivity(new Intent(this, MainActivity.class));
                }
                return;
            case 3:
                file = this.pendingFile;
                if (file != null) {
                    String storedType = this.pendingMimeType;
                    String mimeType = storedType;
                    if (storedType == null) {
                        mimeType = "*/*";
                    }
                    // MyFileProvider turns the file into a shareable URI, and the read-grant flag
                    // lets the chosen app open it.
                    Uri uri = MyFileProvider.toShareableUri(this, file);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, mimeType);
                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.activity_dialog_open_with_another_application));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chooser);
                    return;
                }
                return;
            case 4:
                file = this.pendingFile;
                if (file != null) {
                    String storedType = this.pendingMimeType;
                    String mimeType = storedType;
                    if (storedType == null) {
                        mimeType = "*/*";
                    }
                    Uri uri = MyFileProvider.toShareableUri(this, file);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType(mimeType);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // SEND carries the file in the stream extra rather than in the intent data.
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.activity_dialog_share_to));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chooser);
                    return;
                }
                return;
            case 5:
                // Only API 26 and later check whether this app may install packages; older
                // versions go straight to installApk.
                if (Build.VERSION.SDK_INT >= 26) {
                    PackageManager packageManager = getPackageManager();
                    boolean installsBlocked = !packageManager.canRequestPackageInstalls();

                    if (installsBlocked) {
                        Uri uri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // pendingFile stays set here; onActivityResult installs it when settings
                        // returns RESULT_OK under request code 1000.
                        this.startActivityForResult(intent, 1000);
                        return;
                    }
                }
                apkFile = this.pendingFile;
                if (apkFile != null) {
                    this.installApk(apkFile);
                }
                break;
            case 6:
                file = pendingFile;
                if (file != null) {
                    String absolutePath = file.getAbsolutePath();
                    if (absolutePath != null) {
                        // The package name is read from the APK archive itself, not from an
                        // installed app; if the archive cannot be parsed the result is null and
                        // nothing opens.
                        PackageInfo packageArchiveInfo = getPackageManager().getPackageArchiveInfo(absolutePath, 1);
                        if (packageArchiveInfo != null) {
                            String appPackageName;
                            appPackageName = packageArchiveInfo.packageName;
                            try {
                                // The market scheme is tried first; if no app handles it,
                                // ActivityNotFoundException leads to the web store URL with the
                                // same package id.
                                this
                                        .startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException exception) {
                                this
                                        .startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_file_preview);
        // Without a handed-over list the pager gets no adapter and previewList stays empty, but
        // the page callback and toolbar below are still set up.
        List<SendFilePreviewBean> list = pendingPreviewList;
        if (list != null) {
            previewList = list;
            pagerAdapter = new FilePreviewFragmentPager2Adapter(list, this);
            ViewPager2 pager2 = (ViewPager2) getCachedView(R.id.viewPager);
            pager2.setAdapter(pagerAdapter);
            pager2 = (ViewPager2) getCachedView(R.id.viewPager);
            // Keeps two pages on each side of the current one alive, so neighbouring previews are
            // ready when swiped to.
            pager2.setOffscreenPageLimit(2);
            Number number = pendingPosition;
            if (number != null) {
                int position = number.intValue();
                ViewPager2 pager = (ViewPager2) getCachedView(R.id.viewPager);
                // Passing false jumps straight to the page without a smooth-scroll animation.
                pager.setCurrentItem(position, false);
            }
            // Cleared so the start position applies to this launch only.
            pendingPosition = null;

            FilePreviewFragmentPager2Adapter adapter = pagerAdapter;
            String fileName = (adapter == null) ? "" : adapter.getFileName(((ViewPager2) getCachedView(R.id.viewPager)).getCurrentItem());
            if (fileName == null) {
                fileName = "";
            }
            final Toolbar toolbar = (Toolbar) getCachedView(R.id.toolbar);
            // The pager index is zero-based, hence the +1; for example, index 2 in a five-item
            // list named "a.jpg" reads "3/5  a.jpg".
            toolbar.setTitle(String.valueOf(((ViewPager2) getCachedView(R.id.viewPager)).getCurrentItem() + 1) + "/" + previewList.size() + "  " + fileName);
            ViewPager2 viewPager = (ViewPager2) getCachedView(R.id.viewPager);
            View recyclerView = viewPager.findViewById(R.id.recyclerView);

            // The pager is searched for a view with the id recyclerView, and the scroll listener
            // is added only when one is found.
            if (recyclerView != null) {
                ((RecyclerView) recyclerView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Resume loading while idle or dragging, pause while settling
                        switch (newState) {
                            case 0:
                                Glide.with(FilePreviewActivity.this).resumeRequests();
                                break;
                            case 1:
                                Glide.with(FilePreviewActivity.this).resumeRequests();
                                break;
                            case 2:
                                Glide.with(FilePreviewActivity.this).pauseRequests();
                        }

                    }
                });
            }
        }

        ((ViewPager2) getCachedView(R.id.viewPager)).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Rebuilds the same title format as onCreate for the newly selected page, with an
                // empty name when there is no adapter or it returns null.
                FilePreviewFragmentPager2Adapter adapter = pagerAdapter;
                String fileName = adapter == null ? "" : adapter.getFileName(position);
                if (fileName == null) {
                    fileName = "";
                }
                Toolbar toolbar = (Toolbar) getCachedView(R.id.toolbar);
                toolbar.setTitle((position + 1) + "/" + previewList.size() + "  " + fileName);
            }


        });
        // Installing the toolbar as the action bar makes the menu from onCreateOptionsMenu and the
        // home item appear on it.
        setSupportActionBar((Toolbar) this.getCachedView(R.id.toolbar));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (menuEnabled) {
            getMenuInflater().inflate(R.menu.menu_file_preview, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home, the toolbar's up arrow, closes the preview.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }
        else if (item.getItemId() == R.id.action_share) {

            SendFilePreviewBean bean;
            String type;
            String extension;
            // The bounds check guards the get below, so with an empty previewList the share action
            // does nothing.
            if (previewList.size() > ((ViewPager2) getCachedView(R.id.viewPager)).getCurrentItem()) {
                bean = previewList.get(((ViewPager2) getCachedView(R.id.viewPager)).getCurrentItem());
                Uri uri = (bean.getFile().getUri());
                ContentResolver cr = getContentResolver();

                // Content URIs ask the ContentResolver for their type; other schemes map the URI's
                // extension, lowercased with Locale.US so device locale does not matter, e.g.
                // "photo.JPG" gives "jpg" and then "image/jpeg".
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {

                    type = cr.getType(uri);
                } else {
                    extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    if (extension != null) {

                        Locale locale = Locale.US;
                        String lowerExtension = extension.toLowerCase(locale);
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerExtension);
                    } else {
                        type = null;
                    }
                }
                String mimeType = type;
                if (mimeType == null) {
                    // An unknown type falls back to generic binary data.
                    mimeType = "application/octet-stream";
                }
                try {
                    // toFile accepts only file-scheme URIs and throws otherwise; that and any
                    // other exception in this block is printed, and no dialog opens.
                    File file = UriKt.toFile(bean.getFile().getUri());


                    if (file.exists()) {
                        // Stored before the dialog is shown because the dialog reports back
                        // through onBottomOptionsItemSelected, which reads these fields.
                        pendingMimeType = mimeType;
                        pendingFile = file;
                        // An APK type gets the install variant of the options dialog; every other
                        // type gets the plain one.
                        if ("application/vnd.android.package-archive".equals(mimeType)) {
                            new BottomFilePreviewOptionsInstallAlertDialog(this, this).show();
                        } else {
                            new BottomFilePreviewOptionsAlertDialog(this, this).show();
                        }
                    } else {

                        String message = getString(R.string.activity_dialog_file_dose_not_exits);

                        // On the main thread the toast is shown directly; from any other thread a
                        // ToastRunnable is posted to the main looper.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                        } else {
                            (new Handler(Looper.getMainLooper())).post(new ToastRunnable(this, message));
                        }
                    }
                } catch (Exception exception) {
                    System.out.println(exception);

                }
            }

        }
            // Every item still goes to the superclass, and its result is returned.
            return super.onOptionsItemSelected(item);

    }

    /**
     * Starts the system installer by viewing the APK's shareable URI with the package-archive MIME
     * type; the read grant is added only on API 24 and later.
     */
    public final void installApk(File apk) {


        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = MyFileProvider.toShareableUri(this, apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (Build.VERSION.SDK_INT > 23) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        this.startActivity(intent);
    }

    // Looks up a view by id and caches the result
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null from findViewById is stored, but get then yields null again, so the next call
        // repeats the lookup.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
