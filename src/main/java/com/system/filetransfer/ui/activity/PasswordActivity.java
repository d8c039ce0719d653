/*
 * Screen where the user types a code into a VerifyCodeView and saves it. Saving writes the entered
 * text to the shared preferences under "SettingsKeyCurrentPassword", sets RESULT_OK and closes.
 * The up button closes without setting a result, which leaves the default canceled result.
 * onResume focuses the input and asks for the soft keyboard each time the screen comes back.
 */
package com.system.filetransfer.ui.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.system.filetransfer.R;
import com.system.filetransfer.widget.VerifyCodeView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordActivity extends AppCompatActivity {
    /**
     * Lazily created map from view id to view, used by getCachedView.
     */
    public HashMap viewCache;

    /**
     * Taken from SettingsActivity.preferences when the activity is constructed, so it holds
     * whatever that static had at that moment.
     */
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        setSupportActionBar((Toolbar) getCachedView(R.id.toolbar));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_receive_password, menu);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        switch (item.getItemId()) {
            case R.id.action_save:
                SharedPreferences.Editor editor = this.preferences.edit();
                if (editor != null) {
                    VerifyCodeView verifyCodeView = (VerifyCodeView) getCachedView(R.id.verifyCodeView);
                    Intrinsics.checkNotNullExpressionValue(verifyCodeView, "verifyCodeView");
                    // apply writes to disk asynchronously, so the activity can finish straight
                    // after.
                    SharedPreferences.Editor passwordEditor = editor.putString("SettingsKeyCurrentPassword", verifyCodeView.getEditContent());
                    if (passwordEditor != null) {
                        passwordEditor.apply();
                    }
                }
                // RESULT_OK is set even if no editor was returned.
                setResult(RESULT_OK);
                finish();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Both handled items still reach super, whose return value is passed back.
        return super.onOptionsItemSelected(item);
    }

    public PasswordActivity() {
        this.preferences = SettingsActivity.preferences;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setFocusable(int) exists only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            EditText inputView = ((VerifyCodeView) getCachedView(R.id.verifyCodeView)).inputView();
            Intrinsics.checkNotNullExpressionValue(inputView, "verifyCodeView.inputView()");
            inputView.setFocusable(View.FOCUSABLE);
        }
        // Focus in touch mode is set on every version so that the requestFocus call below can take
        // effect.
        EditText inputView = ((VerifyCodeView) getCachedView(R.id.verifyCodeView)).inputView();
        Intrinsics.checkNotNullExpressionValue(inputView, "verifyCodeView.inputView()");
        inputView.setFocusableInTouchMode(true);
        ((VerifyCodeView) getCachedView(R.id.verifyCodeView)).inputView().requestFocus();
        Window window = getWindow();
        // The keyboard opens with the input already focused.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Caches findViewById results per id. A null result is stored but treated as a miss, so later
     * calls look it up again.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), findViewById);
            view = findViewById;
        }
        return view;
    }
}
