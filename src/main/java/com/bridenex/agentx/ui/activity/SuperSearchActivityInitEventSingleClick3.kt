/*
 * Toggles the coupon filter on a tap: has_coupon flips between "" and "1", the coupon label's text
 * color and background switch to match, and the list reloads through refresh. Taps within 500 ms
 * of the last touch recorded in ViewX are ignored. An accepted tap stores its view id and time
 * there.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.TextView
import com.bridenex.agentx.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SuperSearchActivityInitEventSingleClick3(val p1: View, val p2: SuperSearchActivity) {
    fun onSingleClick() {
        if (System.currentTimeMillis() - ViewX.touchTime < 500) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = p1.id
        ViewX.touchTime = System.currentTimeMillis()
        // Only "" turns the filter on with the red label; any other value, including "1", resets
        // it to "" with the gray label.
        p2.has_coupon = if (p2.has_coupon == "") {
            val textCoupon = p2.findViewById<TextView>(R.id.text_coupon)
            textCoupon.textColorResource=R.color.white
            textCoupon.backgroundResource=R.drawable.bg_red_corner_2
            "1"
        } else {
            val textCoupon = p2.findViewById<TextView>(R.id.text_coupon)
            textCoupon.textColorResource=R.color.common_text
            textCoupon.backgroundResource=R.drawable.bg_gray_corner_2
            ""
        }
        // Runs after has_coupon is assigned, so refresh sees the new value.
        p2.refresh.invoke()
    }

}
