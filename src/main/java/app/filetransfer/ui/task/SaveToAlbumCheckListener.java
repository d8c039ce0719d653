/*
 * Reacts to the save-to-album switch. Turning it on goes through the check on
 * WriteStoragePermissions.PERMISSIONS before SettingsActivity.enableSaveToAlbum. Turning it off
 * writes false to SettingsKeySaveToAlbum at once, and DownloadStateListener.onCompleted reads that
 * key to decide on album saving.
 */
package app.filetransfer.ui.task;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.core.app.ActivityCompat;

import com.system.filetransfer.ui.activity.SettingsActivity;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

public final class SaveToAlbumCheckListener
implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;

    public SaveToAlbumCheckListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            SettingsActivity settingsActivity = this.activity;
            // hasSelfPermissions gets a copy of this array, while requestPermissions receives the
            // shared array itself.
            String[] permissions = WriteStoragePermissions.PERMISSIONS;
            // If the permission is already held, enableSaveToAlbum runs now. Otherwise the grant result
            // comes back to the activity's permission callback with request code 2.
            if (PermissionUtils.hasSelfPermissions(settingsActivity, Arrays.copyOf(permissions, permissions.length))) {
                settingsActivity.enableSaveToAlbum();
            } else {
                ActivityCompat.requestPermissions(settingsActivity, permissions, 2);
            }
        } else {
            // Nothing is written here when the switch turns on; only this off path touches the
            // preference in this listener.
            SharedPreferences.Editor editor = SettingsActivity.preferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean("SettingsKeySaveToAlbum", false);
                if (updated != null) {
                    updated.apply();
                }
            }
        }
    }
}
