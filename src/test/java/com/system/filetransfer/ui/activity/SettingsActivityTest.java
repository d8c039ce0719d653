/*
 * A Robolectric test that walks the settings screen from the main drawer and checks that each
 * setting reaches both the views and the stored preferences. The helpers chain screens without a
 * real activity stack. started takes the next Intent the current activity fired, checks its target
 * and builds that activity from it. returnResult hands the target's result back to the caller, and
 * clickRow waits until a list row is bound before clicking it. The single test clears the "config"
 * preferences, grants storage access and makes a Music folder before it opens any screen.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.Application;
import com.system.filetransfer.R;
import com.system.filetransfer.widget.VerifyCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsActivityTest {
    @Before
    public void start() {
        AppStart.startApplication();
    }

    /** The "config" preferences, as the app holds them. */
    private static SharedPreferences config() {
        // The static field is the object SettingsActivity itself writes, so assertions see its
        // commits without reopening the file.
        return SettingsActivity.preferences;
    }

    private static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // scrollToPosition only asks for a layout, so the holder stays null until the looper runs
        // one. Waiting here, up to 5,000 ms, keeps the next line from dereferencing null.
        AppStart.idleUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null, 5_000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the activity the screen started. */
    private static <T extends Activity> T started(Activity from, Class<T> cls) {
        // This takes the Intent off the shadow's queue, so two calls in a row read two different
        // launches. If nothing was started, it returns null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the very Intent matters: returnResult later looks up the request code by
        // it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void returnResult(Activity from, Activity to) {
        // The shadow matches to.getIntent() against the Intents the caller started for a result,
        // and delivers onActivityResult with that request code. A target built from another Intent
        // would get no match.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    private static void savePassword(SettingsActivity settings, String code) {
        // This needs settings to have just launched PasswordActivity, as the changedPassword click
        // does.
        PasswordActivity password = started(settings, PasswordActivity.class);
        ((VerifyCodeView) password.findViewById(R.id.verifyCodeView)).inputView().setText(code);
        shadowOf(password).clickMenuItem(R.id.action_save);
        returnResult(settings, password);
    }

    /** Drawer "settings": switches, password, download folder (browse, new folder), reset. */
    @Test
    public void drawerSettingsStoresSwitchesPasswordFolderAndResets() {
        // Clearing is needed because the preferences object is static and outlives each test.
        // commit writes at once, so the activity starts from defaults.
        config().edit().clear().commit();
        // Granting here lets the folder picker reach external storage without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The manifest asks for legacy external storage, which a target-29 app keeps.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // The picker must already find Music when it lists folders. mkdirs simply returns false if
        // the folder exists.
        music.mkdirs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < main.navigationItems.size(); i++) {
            // This clicks every drawer row with type 0 and code 9. The loop does not stop at a
            // match, and started reads only the first launch.
            if (main.navigationItems.get(i).getType() == 0 && main.navigationItems.get(i).getCode() == 9) {
                clickRow(main.findViewById(R.id.mNavigationRecyclerView), i);
            }
        }
        SettingsActivity settings = started(main, SettingsActivity.class);

        settings.findViewById(R.id.autoSaveToAlbumSwitch).performClick();
        // The switch defaults to off after the clear, so true proves the click wrote the key.
        assertTrue(config().getBoolean("SettingsKeySaveToAlbum", false));
        settings.findViewById(R.id.changedPassword).performClick();
        savePassword(settings, "1357");
        assertEquals("1357", config().getString("SettingsKeyCurrentPassword", null));
        assertEquals("1357", ((TextView) settings.findViewById(R.id.currentPassword)).getText().toString());
        // Saving a password also turns the password switch on, in the view and in the preferences.
        assertTrue(((Switch) settings.findViewById(R.id.usePasswordSwitch)).isChecked());
        assertTrue(config().getBoolean("SettingsKeyUsePassword", false));
        // Returning the password result must not start any further screen.
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.changeDownloadPath).performClick();
        FolderPickerActivity picker = started(settings, FolderPickerActivity.class);
        // The picker fills fileList asynchronously, so this waits for Music before taking its
        // index as the row position.
        AppStart.idleUntil("the folders", () -> picker.fileList.contains(music), 5_000);
        clickRow(picker.findViewById(R.id.recyclerView), picker.fileList.indexOf(music));
        shadowOf(picker).clickMenuItem(R.id.action_new);
        // The dialog fragment is added by a transaction, so it is found by tag only after the
        // looper runs.
        AppStart.idleUntil("the new folder dialog", () -> picker.getSupportFragmentManager().findFragmentByTag("create_folder") != null, 5_000);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("create_folder")).getDialog();
        ((EditText) dialog.findViewById(R.id.inputView)).setText("Transfers");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File folder = new File(music, "Transfers");
        // The picker shows the new folder's path once it has made and entered it, for example
        // <external storage>/Music/Transfers.
        AppStart.idleUntil("the new folder", () -> folder.getPath().equals(((TextView) picker.findViewById(R.id.pathTextView)).getText().toString()), 5_000);
        shadowOf(picker).clickMenuItem(R.id.action_save);
        returnResult(settings, picker);
        assertTrue(folder.isDirectory());
        assertEquals(folder.getPath(), ((TextView) settings.findViewById(R.id.currentPath)).getText().toString());
        // The chosen folder must also be what Application.Companion.getSavePath now returns.
        assertEquals(folder.getPath(), Application.Companion.getSavePath());

        // Reset must turn both switches off and remove the password, path and password-flag keys.
        shadowOf(settings).clickMenuItem(R.id.action_reset);
        assertFalse(((Switch) settings.findViewById(R.id.autoSaveToAlbumSwitch)).isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.usePasswordSwitch)).isChecked());
        assertNull(config().getString("SettingsKeyCurrentPassword", null));
        assertNull(config().getString("SettingsKeyCurrentPath", null));
        assertFalse(config().getBoolean("SettingsKeyUsePassword", false));
    }
}
