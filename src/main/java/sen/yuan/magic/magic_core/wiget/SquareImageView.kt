/*
 * Only measuring is changed.
 */
package sen.yuan.magic.magic_core.wiget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView as tall as it is wide.
 */
class SquareImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec stands in for the height spec, so the height takes the width's mode and
        // size, and the layout height is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
