/*
 * An edit text that claims the touch from its parents while its text can scroll in either
 * direction, and hands the touch back when the gesture ends.
 */
package com.priremex.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit box inside a scrolling page: while its own text can scroll, it keeps the touch, so the
 * text scrolls and the page stays.
 */
public class EditTextWithScrollView extends AppCompatEditText {

    public EditTextWithScrollView(Context context) {
        super(context);
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Either direction can scroll only when the text is taller than the box. Short text leaves
        // the parent's interception alone.
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            // Up and cancel end the gesture, so they pass false and the page can intercept the
            // next touch again.
            getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
