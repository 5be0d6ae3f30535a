/*
 * Touch handling is the only change; layout and scrolling are RecyclerView's own.
 */
package sen.yuan.magic.magic_core.wiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView nested in another scrolling view: once touched it keeps the gesture, so the
 * parent does not take it over.
 */
class InterceptRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Asked only on ACTION_DOWN; the request travels up through all ancestors, and ViewGroup
        // clears it at the next gesture's down.
        if (ev.action == MotionEvent.ACTION_DOWN) parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
