/*
 * Toggles the coupon filter of a TypeActivity on click: an empty has_coupon becomes "1" with the
 * R.id.text_coupon label painted white on red, any other value becomes empty with gray styling,
 * and the activity's refresh callback then runs. ViewX.touchTime is shared by every click handler
 * here, so a click on any of them within the last second suppresses this one.
 */
package com.priremex.app.ui.activity

import android.view.View

import com.priremex.app.R
import com.priremex.app.ui.widget.AutoScaleTextView

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TypeActivityCouponToggleClick(private val clickedView: View, private val activity: TypeActivity){

    fun run() {
        // ignore clicks that follow the last one within a second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // Starts a new one-second window that blocks every handler here.
            ViewX.touchTime = System.currentTimeMillis()
            if (activity.has_coupon.equals("")) {
                val textCoupon = activity.findViewById<AutoScaleTextView>(R.id.text_coupon)
                textCoupon.textColorResource = R.color.white
                textCoupon.backgroundResource = R.drawable.bg_red_corner_2
                activity.has_coupon = "1"
            } else {
                val textCoupon = activity.findViewById<AutoScaleTextView>(R.id.text_coupon)
                textCoupon.textColorResource = R.color.common_text
                textCoupon.backgroundResource = R.drawable.bg_gray_corner_2
                activity.has_coupon = ""
            }
            activity.refresh.invoke()
        }
    }
}
