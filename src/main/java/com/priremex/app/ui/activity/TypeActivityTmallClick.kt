/*
 * Toggles the only-Tmall filter. After a shared one-second click debounce, it flips only_tmall
 * between empty and "1", restyles text_tmall to match, and then calls activity.refresh().
 */
package com.priremex.app.ui.activity

import android.view.View
import com.priremex.app.R
import com.priremex.app.ui.widget.AutoScaleTextView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TypeActivityTmallClick(private val view: View, private val activity: TypeActivity) : () -> Unit {
    //天猫的
    //只看天猫
    override fun invoke() {
        // ViewX.touchTime is also written by the Xinjiang click handler. For example, with
        // touchTime 5000, a click at 5600 is ignored (600 < 1000) no matter which button recorded
        // the time.
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return
        } else {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = this.view.id
            ViewX.touchTime = System.currentTimeMillis()
        }

        //如果 only_tmall 为空，那么乖乖的给 only_tmall 赋值为 "1"
        //如果 only_tmall 不是空，那么给 only_tmall 赋值为 ""
        activity.only_tmall = if (activity.only_tmall == "") {
            val textTmall = activity.findViewById<AutoScaleTextView>(R.id.text_tmall)
            textTmall.textColorResource = R.color.white
            textTmall.backgroundResource = R.drawable.bg_red_corner_2
            "1"
        } else {
            val textTmall = activity.findViewById<AutoScaleTextView>(R.id.text_tmall)
            textTmall.textColorResource = R.color.common_text
            textTmall.backgroundResource = R.drawable.bg_gray_corner_2
            ""
        }
        // refresh is called only after only_tmall holds its new value.
        activity.refresh()
    }
}
