/*
 * Reacts to the password switch. Turning it on with no stored password sends the user to
 * PasswordActivity to set one, and any other change is written straight to SettingsKeyUsePassword.
 */
package app.filetransfer.ui.task;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.system.filetransfer.ui.activity.PasswordActivity;
import com.system.filetransfer.ui.activity.SettingsActivity;

public final class PasswordSwitchListener
implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;
    /**
     * Fixed at construction, so later changes to the stored password do not reach this listener.
     */
    public final String password;

    public PasswordSwitchListener(SettingsActivity settingsActivity, String password) {
        this.activity = settingsActivity;
        this.password = password;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked && TextUtils.isEmpty(this.password)) {
            // The preference is not written on this path; the result returns to SettingsActivity
            // with request code 1.
            this.activity.startActivityForResult(new Intent(this.activity, PasswordActivity.class), 1);
        } else {
            SharedPreferences.Editor editor = SettingsActivity.preferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean("SettingsKeyUsePassword", isChecked);
                if (updated != null) {
                    updated.apply();
                }
            }
        }
    }
}
