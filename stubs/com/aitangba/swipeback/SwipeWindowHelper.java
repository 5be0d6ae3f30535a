// Stand-in for SwipeBack (com.aitangba.swipeback), which no registry serves: the members this project calls.
package com.aitangba.swipeback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

/**
 * Swipe back: a drag that starts at the left edge of the window moves its content with the
 * finger, and released past a third of the width finishes the activity; short of that the content
 * goes back. Only an activity with another one below it can be swiped away.
 */
public class SwipeWindowHelper {
    private static final int EDGE_DP = 20;

    private final Window window;
    private final int touchSlop;
    private boolean fromEdge;
    private boolean swiping;
    private float startX;

    public SwipeWindowHelper(Window window) {
        this.window = window;
        touchSlop = ViewConfiguration.get(window.getContext()).getScaledTouchSlop();
    }

    /** True while the event belongs to a swipe, so the window should not handle it. */
    public boolean processTouchEvent(MotionEvent ev) {
        Activity activity = (Activity) window.getContext();
        View content = window.getDecorView().findViewById(android.R.id.content);
        float dx = ev.getRawX() - startX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float edge = EDGE_DP * activity.getResources().getDisplayMetrics().density;
                fromEdge = ev.getX() < edge && ActivityLifecycleHelper.getPreviousActivity(activity) != null;
                swiping = false;
                startX = ev.getRawX();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (fromEdge && !swiping && dx > touchSlop) swiping = true;
                if (swiping) content.setTranslationX(Math.max(0, dx));
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) return false;
                swiping = false;
                fromEdge = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > content.getWidth() / 3f) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else {
                    content.animate().translationX(0).start();
                }
                return true;
            default:
                return swiping;
        }
    }
}
