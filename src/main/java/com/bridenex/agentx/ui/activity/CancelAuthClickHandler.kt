/*
 * Click handler for the authorization row on SettingActivity: it debounces taps through ViewX
 * timing, then either asks before cancelling an existing authorization or opens TaobaoAuthDialog.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.TextView

import com.priremex.app.ui.widget.TaobaoAuthDialog

import org.jetbrains.anko.alert

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CancelAuthClickHandler(private val clicked: View, val outer: SettingActivity) {

    fun onClick() {
        // A tap within 500 ms of the last recorded touch is ignored, and the touch id and time are
        // stored in ViewX for the next check.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clicked.id
            ViewX.touchTime = System.currentTimeMillis()
            val content = outer.findViewById<TextView>(com.bridenex.agentx.R.id.text_is_auth).text
            if (content == "已授权") {
                outer.alert(CancelAuthDialogBuilder(this)).show()
            } else TaobaoAuthDialog.show(outer)
        }
    }

}
