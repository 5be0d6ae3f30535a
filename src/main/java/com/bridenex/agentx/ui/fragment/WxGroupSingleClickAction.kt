/*
 * Handles a single tap on a WeChat group action. It drops repeated taps, sets the fragment's
 * request flags, and checks Taobao authorization. It then asks for WeChat login, opens a group
 * picker, or shares directly.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View

import com.bridenex.agentx.actions.checkTaobaoAuth
import com.priremex.app.source.state
import com.bridenex.agentx.ui.widget.SelectShareGroupsDialog

import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 微信群操作集合的单击事件
 */
internal class WxGroupSingleClickAction(private val clickedView: View, private val fragment: WxGroupFragment) {

    operator fun invoke() {
        // ViewX's shared touch time debounces taps, so a tap 300 ms after the last recorded one
        // does nothing.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            fragment._hurry = 1
            fragment._sns = 0
            // The flag is 1 when at least one product content is selected, otherwise 0.
            fragment.has_materials = if (state.commonProductData.contents.filter { it.isSelect }.isNullOrEmpty()) 0 else 1
            val userProfileData = state.userProfileData
            if (checkTaobaoAuth(fragment, userProfileData)) {
                when {
                    userProfileData.profile.ws_status != 1L -> toast("请先登录微信")
                    // When custom-group pushing is on, the user picks from shareableGroups, and an
                    // empty list only shows a toast.
                    state.userProfileData.profile.push_customize_groups == 1 ->
                        if (fragment.shareableGroups.size == 0) {
                            toast("没有可以推送的分组")
                        } else {
                            SelectShareGroupsDialog.show(fragment.activity!!, fragment, fragment.shareableGroups)
                        }
                    else -> fragment.share()
                }
            }
        }
    }
}
