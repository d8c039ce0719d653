/*
 * Handles taps on two of the send screen's lists, and listType picks which one: 0 reads the host's
 * device adapter and 1 reads its send adapter. In both cases the host is cast to
 * SendDevicesActivity, so it must be one. A tap on a device row either opens device management for
 * the add row, or picks an equipment and opens the sending screen, with every row after the first
 * gated by the pro purchase. A tap on a send-list row opens one of two sending screens, chosen by
 * the row's tag.
 */
package com.system.filetransfer.ui.activity;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.system.filetransfer.R;
import com.system.filetransfer.bean.DeviceManagementInformationBean;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.nearby.PurchaseStore;
import app.filetransfer.ui.task.AppSession;
import app.filetransfer.ui.task.CloseDialogListener;
import app.filetransfer.ui.task.UpgradeToProListener;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceItemClickListener<VH> implements BaseRecyclerAdapter.OnItemClickListener {
   /**
    * 0 selects the devices list and 1 selects the send list; any other value reaches the default
    * branch.
    */
   public final int listType;
   /**
    * The activity whose adapters and equipment list are read; it is cast again on every tap.
    */
   public final Object host;

   @Override
   public final void onItemClick(Object viewHolder, int positon) {
      // Starting from an empty list means a missing adapter or a null data list leads to no action
      // rather than a null dereference.
      List dataList = CollectionsKt.emptyList();
      int listType = this.listType;
      switch(listType) {
         case 0:
            SendDevicesActivity activity = (SendDevicesActivity)this.host;
            BaseRecyclerAdapter devicesAdapter = activity.devicesAdapter;
            if(devicesAdapter != null) {
               List adapterData = devicesAdapter.getDataList();
               if(adapterData != null) {
                  dataList = adapterData;
               }
            }

            // Guards the index into the adapter rows, so a position beyond the list does nothing.
            if(dataList.size() > positon) {
               DeviceManagementInformationBean info = (DeviceManagementInformationBean)dataList.get(positon);
               // The add row is recognised by its tag, not its position, and opens device
               // management instead of selecting a device.
               if(Intrinsics.areEqual(info.getTag(), "SendDevicesViewTypeAdd")) {
                  activity.startActivity(new Intent(activity, DeviceManagementActivity.class));
               } else {
                  // Pro status is looked up for the current device's id on every tap, even for row
                  // 0, which ignores it.
                  boolean isPro = (new PurchaseStore(activity, Equipment.Companion.getCurrent().getId())).purchase.isPro();
                  // The same position indexes equipmentList, so device rows must line up with it;
                  // if the list is shorter, the tap does nothing.
                  if(activity.equipmentList.size() > positon) {
                     Equipment equipment = activity.equipmentList.get(positon);
                     // the first device is always available, the others need pro
                     if(positon == 0) {
                        // The chosen equipment is stored in the shared session before the sending
                        // screen is started.
                        AppSession.currentEquipment = equipment;
                        activity.startActivity(new Intent(activity, SendingActivity.class));
                     } else {
                        if(isPro) {
                           AppSession.currentEquipment = equipment;
                           activity.startActivity(new Intent(activity, SendingActivity.class));
                           return;
                        }

                        // Without pro, a dialog offers cancel, which closes it, or get, which
                        // hands the activity to the upgrade listener; no equipment is stored.
                        Dialog build = (new AlertDialog.Builder(activity)).setTitle(R.string.send_devices_dialog_title).setMessage(R.string.send_devices_dialog_devices_message).setNegativeButton(R.string.send_devices_dialog_cancel, CloseDialogListener.instance).setPositiveButton(R.string.send_devices_dialog_get, new UpgradeToProListener(activity)).create();
                        build.show();
                     }
                  }
               }
            }
            break;
         case 1:
            SendDevicesActivity sendActivity = (SendDevicesActivity)this.host;
            BaseRecyclerAdapter sendAdapter = sendActivity.sendAdapter;
            if(sendAdapter != null) {
               List adapterData = sendAdapter.getDataList();
               if(adapterData != null) {
                  dataList = adapterData;
               }
            }

            if(dataList.size() > 0) {
               DeviceManagementInformationBean row = (DeviceManagementInformationBean)dataList.get(positon);
               // The two tags are checked independently, and a row matching neither does nothing.
               if(Intrinsics.areEqual(row.getTag(), "SendDevicesViewTypePublicly")) {
                  sendActivity.startActivity(new Intent(sendActivity, SendingActivity.class));
               }

               if(Intrinsics.areEqual(row.getTag(), "SendDevicesViewTypePubliclyDownloadableList")) {
                  sendActivity.startActivity(new Intent(sendActivity, SendingServerActivity.class));
               }
            }
            break;
         default:
            throw null;
      }

   }

   public DeviceItemClickListener(int listType, Object host) {
      this.listType = listType;
      this.host = host;
   }
}
