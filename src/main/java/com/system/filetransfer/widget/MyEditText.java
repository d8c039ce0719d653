/*
 * Edit text whose overrides restrict cursor placement and tap handling, while still delegating to
 * the standard widget for everything else.
 */
package com.system.filetransfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {
    /**
     * Time of the last touch-down in epoch milliseconds; starting at 0 lets the first tap through.
     */
    private long lastTime = 0;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Keeps the cursor pinned to the end of the text.
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallows a touch-down that follows the previous one within 500 ms, suppressing double taps.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTime < 500) {
                // Updating lastTime on a swallowed tap as well means a steady run of taps less
                // than 500 ms apart is all swallowed. For example, touch-downs at 0, 300 and 600
                // ms let only the first one through.
                lastTime = currentTime;
                return true;
            }
            lastTime = currentTime;
        }
        return super.onTouchEvent(event);
    }
}
