/*
 * Throttles clicks across the whole app. Both single-click helpers compare the current time with
 * one shared touchTime, run the action only when at least 1000 ms have passed, and then move
 * touchTime forward. The View extension also records the clicked view's id in touchViewId; the
 * object's own version does not.
 */
package sen.yuan.magic.magic_core.xFunctor

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The last accepted click, shared by every single-click guard: a click within 1000 ms of it is
 * dropped, whichever view it is on.
 */
object ViewX {
    @JvmField
    var touchTime: Long = 0

    @JvmField
    var touchViewId: Int = 0

    fun getTouchTime(): Long = touchTime

    fun setTouchTime(time: Long) {
        touchTime = time
    }

    fun setTouchViewId(id: Int) {
        touchViewId = id
    }

    /** Runs action unless a click was accepted in the last 1000 ms. */
    fun onSingleClick(action: () -> Unit) {
        // touchTime starts at 0, so the first click always passes. After a click accepted at 5000
        // ms, a click at 5600 is dropped and a click at 6000 runs.
        if (System.currentTimeMillis() - touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - touchTime)
            touchTime = System.currentTimeMillis()
            action()
        }
    }
}

/** A click listener that ignores clicks within 1000 ms of the last accepted one. */
fun View.onSingleClick(action: () -> Unit) {
    setOnClickListener {
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = id
            ViewX.touchTime = System.currentTimeMillis()
            action()
        }
    }
}
