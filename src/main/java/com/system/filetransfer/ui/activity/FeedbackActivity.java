/*
 * Collects free-text feedback on a screen whose toolbar carries a submit action. On submit the
 * keyboard is hidden and the text in the screen's input field is checked for length. Text outside
 * the allowed range opens a limit dialog, while accepted text opens a non-cancelable dialog that
 * holds a freshly inflated input bar, which is passed to FeedbackSubmitListener. Views are looked
 * up through getCachedView, which stores findViewById results in viewCache.
 */
package com.system.filetransfer.ui.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.system.filetransfer.R;

import app.filetransfer.core.util.KeyboardUtil;
import app.filetransfer.ui.task.CancelDialogListener;
import app.filetransfer.ui.task.FeedbackSubmitListener;

import java.util.HashMap;

public final class FeedbackActivity extends AppCompatActivity {
    /**
     * Maps Integer view ids to views; getCachedView creates it lazily, so it stays null until the
     * first lookup.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);
        // The toolbar becomes the action bar, so the submit action from onCreateOptionsMenu and
        // the home item appear on it.
        setSupportActionBar((Toolbar) getCachedView(R.id.toolbar));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        View inputBar;
        EditText editText;
        switch (menuItem.getItemId()) {
            case R.id.action_submit:
                KeyboardUtil.hideKeyboard(this);
                EditText inputView = (EditText) getCachedView(R.id.inputView);
                Editable text = inputView.getText();
                // A null Editable shows the limit dialog just like out-of-range text; for example,
                // 20 characters show it, 21 or 200 open the submit dialog, and 201 show it again.
                if (text == null) {
                    showLimitDialog();
                    break;
                } else if (text.length() <= 20 || text.length() > 200) {
                    // Feedback must be between 21 and 200 characters
                    showLimitDialog();
                    break;
                } else {
                    // The dialog gets its own inflated input bar rather than the screen's
                    // inputView, and FeedbackSubmitListener receives that bar.
                    inputBar = View.inflate(this, R.layout.layout_input_bar, null);
                    // On API 26 and later the dialog's field is explicitly made focusable before
                    // focus is requested on the bar.
                    if (Build.VERSION.SDK_INT >= 26) {
                        editText = (EditText) inputBar.findViewById(R.id.inputView);
                        editText.setFocusable(View.FOCUSABLE);
                    }
                    inputBar.requestFocus();
                    // The service is cast only when it really is an InputMethodManager, so a
                    // missing or unexpected service skips showing the keyboard instead of
                    // throwing.
                    Object systemService = getSystemService("input_method");
                    InputMethodManager inputMethodManager;
                    if (systemService instanceof InputMethodManager) {
                        inputMethodManager = (InputMethodManager) systemService;
                    } else {
                        inputMethodManager = null;
                    }
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput((EditText) inputBar.findViewById(R.id.inputView), InputMethodManager.SHOW_IMPLICIT);
                    }
                    // setCancelable(false) stops back presses and outside taps from closing it, so
                    // only the cancel or submit button ends it.
                    Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.feedback_dialog_title).setMessage(R.string.feedback_dialog_message).setView(inputBar).setCancelable(false).setNegativeButton(R.string.feedback_dialog_cancel, CancelDialogListener.instance).setPositiveButton(R.string.feedback_dialog_submit, new FeedbackSubmitListener(this, inputBar)).create();
                    dialog.show();
                    break;
                }
            case android.R.id.home:
                finish();
                break;
        }
        // Every item, handled here or not, still goes to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding on pause keeps the soft keyboard from staying up after the screen leaves the
        // foreground.
        KeyboardUtil.hideKeyboard(this);
    }

    /**
     * Unlike the submit dialog this one stays cancelable, and its only button closes it through
     * the shared DismissListener.
     */
    public final void showLimitDialog() {
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.feedback_dialog_title).setMessage(R.string.feedback_dialog_limit_message).setNegativeButton(R.string.feedback_dialog_done, DismissListener.instance).create();
        dialog.show();
    }

    // Looks up a view by id and caches the result
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // findViewById may return null; the null is stored, but get then yields null again, so the
        // next call repeats the lookup.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
