/*
 * Toggles the Tmall-only filter on a tap: only_tmall flips between "" and "1", the Tmall label's
 * text color and background switch to match, and the list reloads through refresh. Taps within 500
 * ms of the last touch recorded in ViewX are ignored. An accepted tap stores its view id and time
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

class SuperSearchActivityInitEventSingleClick4(val p1: View, val p2: SuperSearchActivity) {
    fun onSingleClick() {
        if (System.currentTimeMillis() - ViewX.touchTime < 500) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = p1.id
        ViewX.touchTime = System.currentTimeMillis()
        // Only "" turns the filter on with the red label; any other value, including "1", resets
        // it to "" with the gray label.
        p2.only_tmall = if (p2.only_tmall == "") {
            val textTmall = p2.findViewById<TextView>(R.id.text_tmall)
            textTmall.textColorResource=R.color.white
            textTmall.backgroundResource=R.drawable.bg_red_corner_2
            "1"
        } else {
            val textTmall = p2.findViewById<TextView>(R.id.text_tmall)
            textTmall.textColorResource=R.color.common_text
            textTmall.backgroundResource=R.drawable.bg_gray_corner_2
            ""
        }
        // Runs after only_tmall is assigned, so refresh sees the new value.
        p2.refresh.invoke()
    }

}
