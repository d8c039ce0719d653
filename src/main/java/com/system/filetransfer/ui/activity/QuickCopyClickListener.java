/*
 * Handles taps on the quick-copy list of SendDevicesActivity by sending the clipboard's text. When
 * the tapped row has the quick-copy tag and the clipboard holds a clip with text, it shows the
 * activity's progress panel. It then launches SendClipboardTask on the IO dispatcher, passing the
 * text and this listener. When no text can be taken from the clip, it shows a dialog instead.
 */
package com.system.filetransfer.ui.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.system.filetransfer.R;
import com.system.filetransfer.bean.DeviceManagementInformationBean;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.clipboard.ClipboardUtilsKt;
import app.clipboard.CoroutineUtils;
import app.filetransfer.ui.task.DismissOnlyListener;
import app.filetransfer.ui.task.SendClipboardTask;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class QuickCopyClickListener<VH> implements BaseRecyclerAdapter.OnItemClickListener {
   /**
    * The activity that supplies the adapter, the clipboard service, the progress view and the
    * dialog context.
    */
   public final SendDevicesActivity activity;

   @Override
   public void onItemClick(Object viewHolder, int position) {
      List dataList;
      BaseRecyclerAdapter adapter = this.activity.quickCopyAdapter;
      if(adapter != null) {
         dataList = adapter.getDataList();
      } else {
         dataList = null;
      }

      // A missing adapter or data list becomes an empty list, so the tap is ignored.
      if(dataList == null) {
         dataList = CollectionsKt.emptyList();
      }

      if(dataList.size() > 0) {
         DeviceManagementInformationBean dataInfo = (DeviceManagementInformationBean)dataList.get(position);
         if(Intrinsics.areEqual(dataInfo.getTag(), "SendDevicesViewTypeQuickCopy")) {
            Object systemService = this.activity.getSystemService("clipboard");
            // The instanceof check turns any unexpected service object into null, which skips the
            // rest of the handler.
            if(!(systemService instanceof ClipboardManager)) {
               systemService = null;
            }

            if(systemService != null) {
               ClipboardManager manager = (ClipboardManager)systemService;
               // An empty clipboard does nothing at all; only a clip that yields no text shows the
               // dialog.
               if(manager != null && manager.hasPrimaryClip()) {
                  String text = null;
                  ClipData primaryClip = manager.getPrimaryClip();
                  if(primaryClip != null) {
                     text = ClipboardUtilsKt.textFromClip(primaryClip);
                  }

                  if(text != null) {
                     // The progress panel is made visible before the task is launched, so it is
                     // already showing while the background send runs.
                     ConstraintLayout progressContent = (ConstraintLayout)this.activity.findViewCached(R.id.progressContent);
                     progressContent.setVisibility(View.VISIBLE);
                     CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), null, new SendClipboardTask(text, null, this), 2, null);
                  } else {
                     Dialog dialog = (new AlertDialog.Builder(this.activity)).setTitle(R.string.home_preview_dialog_no_file_message).setNegativeButton(R.string.home_preview_dialog_done, DismissOnlyListener.instance).create();
                     dialog.show();
                  }
               }
            }
         }
      }

   }

   public QuickCopyClickListener(SendDevicesActivity activity) {
      this.activity = activity;
   }
}
