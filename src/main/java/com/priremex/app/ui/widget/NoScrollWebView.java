/*
 * A bridge web view with a scroll flag. setScroll(false) hides the vertical scroll bar and drops
 * move events. Taps still reach the page, because only ACTION_MOVE is dropped.
 */
package com.priremex.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import wendu.webviewjavascriptbridge.WVJBWebView;

/** The bridge web view, whose scrolling can be switched off (setScroll(false)). */
public class NoScrollWebView extends WVJBWebView {
    private boolean scroll = true;

    public NoScrollWebView(Context context) {
        super(context);
    }

    public NoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        // The scroll bar follows the flag, so no bar shows while scrolling is off.
        this.scroll = scroll;
        setVerticalScrollBarEnabled(scroll);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the move unconsumed, so the web view itself does not scroll.
        if (!scroll && event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
