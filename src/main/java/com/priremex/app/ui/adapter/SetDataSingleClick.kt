/*
 * Handles a tap on a share comment by ignoring repeat taps, then copying the comment text in one
 * of two ways. The repeat-tap check reads and writes the shared ViewX touch fields. Text that
 * contains any of four template placeholders goes through copyShareTemplate, and only after
 * checkTaobaoAuth passes. Any other text is copied verbatim to the clipboard and recorded in
 * state, and a success toast is shown. Both paths clear state.commandData first.
 */
package com.priremex.app.ui.adapter

import android.view.View
import android.widget.TextView

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.actions.copyShareTemplate
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.APIs
import com.priremex.app.source.state

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The holder's fragment activity is cast to BaseActivity on every path, so the cast throws if that
 * activity is of another type.
 */
class SetDataSingleClick(
    private val clickedView: View,
    private val applyView: View,
    private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
    private val data: CommonProductData
) {
    fun onSingleClick() {
        // Ignore clicks that come within a second of the previous one
        if (System.currentTimeMillis() - sen.yuan.magic.magic_core.xFunctor.ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - sen.yuan.magic.magic_core.xFunctor.ViewX.touchTime)
            sen.yuan.magic.magic_core.xFunctor.ViewX.touchViewId = clickedView.id
            // The timestamp changes only for accepted taps, so dropped taps do not push the
            // one-second window forward.
            sen.yuan.magic.magic_core.xFunctor.ViewX.touchTime = System.currentTimeMillis()
            if (applyView.findViewById<TextView>(R.id.text_comment).text.contains("{口令地址}")
                || applyView.findViewById<TextView>(R.id.text_comment).text.contains("{购买方式}")
                || applyView.findViewById<TextView>(R.id.text_comment).text.contains("{淘口令}")
                || applyView.findViewById<TextView>(R.id.text_comment).text.contains("{通配淘口令}")
            ) {
                // When the auth check fails, nothing is copied and state.commandData keeps its old
                // value.
                if ((holder.fragment.requireActivity() as BaseActivity).checkTaobaoAuth(state.userProfileData)) {
                    state.commandData = null
                    (holder.fragment.requireActivity() as BaseActivity).copyShareTemplate(
                        applyView.findViewById<TextView>(R.id.text_comment),
                        data,
                        APIs.ShareTemplateData()
                    )
                }
            } else {
                state.commandData = null
                (holder.fragment.requireActivity() as BaseActivity).apply {
                    ClipboardManager(this)
                        .copyInClipboard(applyView.findViewById<TextView>(R.id.text_comment).text.toString())

                    // clipText and clipTextBySelf both receive the same copied string.
                    state.clipText = applyView.findViewById<TextView>(R.id.text_comment).text.toString()
                    state.clipTextBySelf = applyView.findViewById<TextView>(R.id.text_comment).text.toString()
                    ToastUtil.toast(applyView.context.getString(R.string.copy_success), applyView.context)
                }
            }
        }
    }
}
