/*
 * Takes over a touch stream once the finger moves more than 4 pixels horizontally between two
 * events, so children stop receiving the gesture while the pager scrolls.
 */
package com.priremex.app.ui.widget.ultraViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tmall.ultraviewpager.UltraViewPagerView;

public class MyViewPagerView extends UltraViewPagerView {

    public MyViewPagerView(Context context) {
        super(context);
    }

    public MyViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float preX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            preX = ev.getX();
        } else {
            // Compares with the previous event's x, not the down point. Steady 3 px steps never
            // trigger interception, while a single 5 px jump does.
            float x = Math.abs(ev.getX() - preX);
            if (x > 4) {
                //滑动中拦截非Child的焦点处理
                return true;
            }
            preX = ev.getX();
        }
        return intercepted;
    }

}
