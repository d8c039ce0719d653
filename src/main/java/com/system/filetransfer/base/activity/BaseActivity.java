/*
 * Abstract AppCompatActivity base with two abstract members its subclasses must implement.
 */
package com.system.filetransfer.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of OFBaseActivity: each subclass says whether its window is immersive and gives its
 * background colour.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Redeclares the platform's isImmersive as abstract, so every subclass must answer it instead
     * of inheriting the Activity result.
     */
    @Override
    public abstract boolean isImmersive();

    public abstract int getBackgroundColor();
}
