/*
 * Cycles through its child views using ViewFlipper's own timer; the three-second interval is set
 * only when notifyData runs.
 */
package com.bridenex.agentx.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/**
 * A banner that shows its pages one at a time and moves to the next every three seconds. Pages
 * are added with addView, then notifyData starts the cycle; cancel stops it and clearView drops
 * every page.
 */
class AutoCycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {

    fun clearView() = removeAllViews()

    fun cancel() = stopFlipping()

    fun notifyData() {
        flipInterval = 3000
        // With one page or none the interval is set but nothing flips: two pages start cycling,
        // one does not.
        if (childCount > 1) startFlipping()
    }

    /**
     * Adding 0.5 before toInt rounds: 10dp at density 2.75 is 27.5 + 0.5 = 28; a null context
     * throws.
     */
    companion object {
        /** dp to pixels, rounded to the nearest pixel. */
        @JvmStatic
        fun dp2px(context: Context?, dpValue: Float): Int =
            (dpValue * context!!.resources.displayMetrics.density + 0.5f).toInt()
    }
}
