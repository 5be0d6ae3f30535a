package com.bridenex.agentx.ui.widget

import android.content.Context

/**
 * The size helper the home headers use to lay out their cycling banners.
 */
class AutoCycleView {
    companion object {
        /** dp to pixels, rounded to the nearest pixel. */
        @JvmStatic
        fun dp2px(context: Context?, dpValue: Float): Int =
            (dpValue * context!!.resources.displayMetrics.density + 0.5f).toInt()
    }
}
