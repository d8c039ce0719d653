/*
 * Shows and edits settings kept in the private "config" SharedPreferences: saving to the album,
 * password use, the current password and the download folder. refreshSettings copies the stored
 * values into the switches and labels; it runs on creation and after a reset clears every key. The
 * change-password and change-folder rows open PasswordActivity and FolderPickerActivity with
 * request codes 1 and 105, and onActivityResult stores what comes back. A permission result under
 * request code 2 either turns saving to the album on, or turns its switch and key off and shows a
 * toast.
 */
package com.system.filetransfer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.system.filetransfer.Application;
import com.system.filetransfer.R;

import app.filetransfer.ui.task.SaveToAlbumCheckListener;
import app.filetransfer.ui.task.PasswordSwitchListener;
import app.media.notify.ToastRunnable;

import java.util.HashMap;

import permissions.dispatcher.PermissionUtils;

public final class SettingsActivity extends AppCompatActivity {
    public static final SettingsActivity instance = null;
    /**
     * Opened once when the class loads, using the context from Application.Companion, so all
     * instances share it and that context must exist by then.
     */
    public static final SharedPreferences preferences;
    public HashMap<Integer, View> viewCache;

    static {
        preferences = Application.Companion.getContext().getSharedPreferences(
                "config",
                Context.MODE_PRIVATE
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes back from the password screen. On success the stored password is shown
        // and password use is turned on in both the switch and preferences.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String currentPassword = preferences.getString("SettingsKeyCurrentPassword", null);
            TextView passwordView = (TextView) findCachedView(R.id.currentPassword);
            passwordView.setText(currentPassword == null
                    ? getString(R.string.settings_options_security_user_password_placeholder)
                    : currentPassword);
            ((Switch) findCachedView(R.id.usePasswordSwitch)).setOnCheckedChangeListener(new PasswordSwitchListener(this, currentPassword));
            ((Switch) findCachedView(R.id.usePasswordSwitch)).setChecked(true);
            preferences.edit().putBoolean("SettingsKeyUsePassword", true).apply();
        }
        // Request 105 comes back from FolderPickerActivity. A non-empty path is stored; a
        // missing or empty path removes the key.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            String currentPath = data != null ? data.getStringExtra("currentPath") : null;
            if (currentPath != null && currentPath.length() > 0) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    SharedPreferences.Editor updated = editor.putString("SettingsKeyCurrentPath", currentPath);
                    if (updated != null) {
                        updated.apply();
                    }
                }
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    SharedPreferences.Editor updated = editor.remove("SettingsKeyCurrentPath");
                    if (updated != null) {
                        updated.apply();
                    }
                }
            }
            // The placeholder appears only when no path came back; an empty path is shown as empty
            // text even though its key was removed.
            TextView pathView = (TextView) findCachedView(R.id.currentPath);
            pathView.setText(currentPath == null
                    ? getString(R.string.settings_options_security_user_password_placeholder)
                    : currentPath);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        // The password listener below keeps this value as stored at creation; it is rebuilt with a
        // newer value only when the password screen returns.
        String currentPassword = preferences.getString("SettingsKeyCurrentPassword", null);
        // Runs before the switch listeners are attached, so setting the stored switch states here
        // triggers none of them.
        refreshSettings();
        ((Switch) findCachedView(R.id.autoSaveToAlbumSwitch)).setOnCheckedChangeListener(new SaveToAlbumCheckListener(this));
        ((Switch) findCachedView(R.id.usePasswordSwitch)).setOnCheckedChangeListener(new PasswordSwitchListener(this, currentPassword));
        ((ConstraintLayout) findCachedView(R.id.changedPassword)).setOnClickListener(view ->
                startActivityForResult(new Intent(SettingsActivity.this, PasswordActivity.class), 1));
        ((ConstraintLayout) findCachedView(R.id.changeDownloadPath)).setOnClickListener(view ->
                startActivityForResult(new Intent(SettingsActivity.this, FolderPickerActivity.class), 105));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_reset) {
            // clear() removes every key in the shared config preferences, including any not shown
            // on this screen.
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                SharedPreferences.Editor cleared = editor.clear();
                if (cleared != null) {
                    cleared.apply();
                }
            }
            // Here the listeners are already attached, so a switch that changes state on reset
            // notifies its listener.
            refreshSettings();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 carries the permission result; if it is not granted, both the switch and
        // the stored flag are turned off.
        if (requestCode == 2) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                enableSaveToAlbum();
            } else {
                ((Switch) findCachedView(R.id.autoSaveToAlbumSwitch)).setChecked(false);
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    SharedPreferences.Editor updated = editor.putBoolean("SettingsKeySaveToAlbum", false);
                    if (updated != null) {
                        updated.apply();
                    }
                }
                // The toast is shown directly on the main thread and is otherwise posted to the
                // main looper through ToastRunnable.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Toast.makeText(this, "No Permission!", Toast.LENGTH_LONG).show();
                } else {
                    new Handler(Looper.getMainLooper()).post(new ToastRunnable(
                            this,
                            "No Permission!"
                    ));
                }
            }
        }
    }

    /**
     * Only the preference is written; the switch is left as it is.
     */
    public final void enableSaveToAlbum() {
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            SharedPreferences.Editor updated = editor.putBoolean("SettingsKeySaveToAlbum", true);
            if (updated != null) {
                updated.apply();
            }
        }
    }

    public final void refreshSettings() {
        // Missing keys read as false or null, and a null text shows the placeholder string.
        boolean saveToAlbum = preferences.getBoolean("SettingsKeySaveToAlbum", false);
        boolean usePassword = preferences.getBoolean("SettingsKeyUsePassword", false);
        String currentPassword = preferences.getString("SettingsKeyCurrentPassword", null);
        String currentPath = preferences.getString("SettingsKeyCurrentPath", null);
        ((Switch) findCachedView(R.id.autoSaveToAlbumSwitch)).setChecked(saveToAlbum);
        ((Switch) findCachedView(R.id.usePasswordSwitch)).setChecked(usePassword);
        TextView passwordView = (TextView) findCachedView(R.id.currentPassword);
        passwordView.setText(currentPassword == null
                ? getString(R.string.settings_options_security_user_password_placeholder)
                : currentPassword);
        TextView pathView = (TextView) findCachedView(R.id.currentPath);
        pathView.setText(currentPath == null
                ? getString(R.string.settings_options_security_user_password_placeholder)
                : currentPath);
    }

    // Looks a view up once and keeps it for later calls.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A failed lookup stores null, and since null counts as missing, the next call searches
        // the layout again.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
