/*
 * ViewPager whose touch interception catches IllegalArgumentException thrown by the base class and
 * reports no interception instead of crashing.
 */
package com.system.filetransfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Returning false lets the event continue on to the child view for this gesture.
            return false;
        }
    }
}
