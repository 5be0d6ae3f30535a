/*
 * Returns true for every touch, so the attached view's own touch handling is skipped.
 */
package com.priremex.app.ui.fragment

import android.view.MotionEvent
import android.view.View

//消费所有触摸事件
class HeaderViewTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }

}
