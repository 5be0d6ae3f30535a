/*
 * Only onTouchEvent changes; everything else is the AppCompat edit text.
 */
package sen.yuan.magic.magic_core.wiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * A multi-line EditText inside a scrolling parent: while its text can scroll, a drag scrolls the
 * text instead of the parent.
 */
class ScrollEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            // The parent is held off for the whole gesture and released on up or cancel; text that
            // fits, and so scrolls neither way, leaves the parent free to scroll.
            parent.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL)
        }
        return super.onTouchEvent(event)
    }
}
