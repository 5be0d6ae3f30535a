/*
 * Extension and plain-function forms of one shake.
 */
package sen.yuan.magic.magic_core

import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

/** Shakes the view sideways to point at a field that needs input. */
@JvmName("errorShakeAnimationX")
fun View.errorShakeAnimation() {
    startAnimation(TranslateAnimation(0f, 10f, 0f, 0f).apply {
        // Five sine cycles in 500 ms swing the view up to 10 px to either side.
        interpolator = CycleInterpolator(5f)
        duration = 500
    })
}

fun errorShakeAnimation(view: View) = view.errorShakeAnimation()
