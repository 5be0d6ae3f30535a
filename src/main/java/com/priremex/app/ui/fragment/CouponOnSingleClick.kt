/*
 * Toggles the coupon filter on a debounced click. has_coupon flips between "1" and the empty
 * string, the coupon label is restyled to match, and refresh reruns the search.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.priremex.app.R
import com.priremex.app.ui.widget.AutoScaleTextView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun SuperSearchFragment.toggleCouponOnSingleClick(it: View) {
    // ViewX.touchTime is shared with the other single-click handlers, so a click anywhere recorded
    // within the last second blocks this one. For example, 400 ms since the last touch gives 400 <
    // 1000, and the click is dropped.
    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = it.id
        ViewX.touchTime = System.currentTimeMillis()
        has_coupon = if (has_coupon == "") {
            view!!.findViewById<AutoScaleTextView>(R.id.text_coupon).textColorResource = R.color.white
            view!!.findViewById<AutoScaleTextView>(R.id.text_coupon).backgroundResource = R.drawable.bg_red_corner_2
            "1"
        } else {
            view!!.findViewById<AutoScaleTextView>(R.id.text_coupon).textColorResource = R.color.common_text
            view!!.findViewById<AutoScaleTextView>(R.id.text_coupon).backgroundResource = R.drawable.bg_gray_corner_2
            ""
        }
        refresh.invoke()
    }
}
