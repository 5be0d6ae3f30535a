/*
 * Second debounced click handler: it snapshots the selected images, the edit text and the link
 * mode into state.shareStateCache, then opens RecommendProductDetailActivity.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import android.widget.CheckBox

import com.bridenex.agentx.R
import com.priremex.app.source.state
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.widget.EditTextWithScrollView

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun WxGroupFragment.wxGroupSingleClick2(scope: CoroutineScope, view: View?, thisOnSingleClick: View) {
    // This is the same 500 ms gate as wxGroupSingleClick and shares ViewX.touchTime with it, so a
    // tap on either within 500 ms of the other is ignored.
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {//只有500ms的间隔时间
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = thisOnSingleClick.id
        ViewX.touchTime = System.currentTimeMillis()
        // The mode is 1 when checkbox_code is checked, even if checkbox_url is also checked. It is
        // 2 when only checkbox_url is checked and 0 when neither is.
        state.shareStateCache = WxGroupFragment.ShareStateCache(
            selectedImages,
            this.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString(),
            if (this.view!!.findViewById<CheckBox>(R.id.checkbox_code).isChecked) 1 else if (
                this.view!!.findViewById<CheckBox>(R.id.checkbox_url).isChecked) 2 else 0
        )
        requireActivity().startActivity<RecommendProductDetailActivity>()
    }
}
