/*
 * Click handler for the group share screen's copy action, limited to one click per 500 ms through
 * the global ViewX touch time. If the edit text holds any of the four placeholders, it fills the
 * share template once the Taobao auth check passes. Otherwise it copies the plain text to the
 * clipboard and records it in the shared state.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import android.widget.TextView

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.checkTaobaoAuth
import com.bridenex.agentx.actions.copyShareTemplate
import com.priremex.app.source.state
import com.priremex.app.ui.widget.EditTextWithScrollView

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun WxGroupFragment.wxGroupSingleClick(scope: CoroutineScope, view: View?, thisOnSingleClick: View) {
    // ViewX.touchTime is shared by every debounced click. For example, with the last touch at 1000
    // ms and now at 1400 ms the gap is 400 and the tap is ignored, while at 1500 ms it passes and
    // touchTime becomes 1500.
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {//只有500ms的间隔时间
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = thisOnSingleClick.id
        ViewX.touchTime = System.currentTimeMillis()
        //文案含口令占位符时按分享模板生成，否则直接复制文案
        if (this.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{口令地址}")
            || this.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{购买方式}")
            || this.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{淘口令}")
            || this.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{通配淘口令}")
        ) {
            // share is set only when auth passes, and shareTemplateData must be non-null here or
            // the !! throws.
            if (checkTaobaoAuth(state.userProfileData)) {
                share = true
                copyShareTemplate(
                    this.view!!.findViewById<EditTextWithScrollView>(R.id.edit) as TextView,
                    state.commonProductData,
                    shareTemplateData!!
                )
            }
        } else {
            //复制到粘贴板
            ClipboardManager(context!!).copyInClipboard(this.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString())
            state.clipText =
                this.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
            state.clipTextBySelf =
                this.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
            toast("复制成功")
        }
    }
}
