/*
 * Decides, in onInterceptTouchEvent, whether a gesture belongs to the refresh layout or to a
 * child. It keeps the press point and a flag across one gesture, and ACTION_DOWN resets both.
 */
package com.example.lib_base.ui.commonView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * A SwipeRefreshLayout that leaves sideways drags to the pager (banner) inside it: once a drag
 * goes more sideways than down, it stops taking the touch until the next press.
 */
class ViewPgSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var pagerDragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                pagerDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once handed off, the rest of the gesture is never intercepted.
                if (pagerDragging) return false
                val dx = abs(ev.x - startX)
                // The drag must pass the system touch slop and be wider than tall: with slop 24,
                // dx 30 and dy 10 hand off, but dx 20 does not.
                if (dx > touchSlop && dx > abs(ev.y - startY)) {
                    pagerDragging = true
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pagerDragging = false
        }
        // Any event not handed off falls back to SwipeRefreshLayout's own decision.
        return super.onInterceptTouchEvent(ev)
    }
}
