/*
 * Base activity that calls the subclass's setupContent right after the inherited onCreate. It
 * turns immersive mode off and uses the colorBackground resource as the background color.
 */
package com.system.filetransfer.base;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.system.filetransfer.R;
import com.system.filetransfer.base.activity.BaseActivity;

public abstract class OFBaseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses build their content on an already created
        // activity.
        setupContent();
    }

    public abstract void setupContent();

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public int getBackgroundColor() {
        return ContextCompat.getColor(this, R.color.colorBackground);
    }
}
