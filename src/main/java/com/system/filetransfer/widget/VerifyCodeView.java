/*
 * A LinearLayout that inflates layout_verify_code into itself in the three-argument constructor.
 * The other two constructors reach it with null attributes and style 0. The EditText found there
 * is exposed directly and also as text.
 */
package com.system.filetransfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.system.filetransfer.R;

/**
 * Input for a code, built from layout_verify_code; its field is inputView.
 */
public class VerifyCodeView extends LinearLayout {

    private final EditText inputView;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_verify_code, this);
        // Looked up after inflation, so the layout must hold an EditText with id inputView or both
        // accessors get null.
        inputView = findViewById(R.id.inputView);
    }

    public EditText inputView() {
        return inputView;
    }

    /**
     * The code as typed.
     */
    public String getEditContent() {
        return inputView.getText().toString();
    }
}
