/*
 * Handles the urgent share button. After the shared 500 ms debounce it sets is_hurry and is_sns to
 * 1 and records whether any product content is selected. It calls share() only once Taobao auth
 * passes and the WeChat login status is confirmed.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import com.bridenex.agentx.actions.checkTaobaoAuth
import com.priremex.app.source.state
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FriendFragmentHurryShareClick(
        private val thisOnSingleClick: View, private val friendFragment: FriendFragment
) : () -> Unit {
    override fun invoke() {
        //禁止连点.
        if (System.currentTimeMillis() - ViewX.touchTime < 500) return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = thisOnSingleClick.id
        ViewX.touchTime = System.currentTimeMillis()
        // Urgent share. These fields and has_materials are set before the checks, so they change
        // even when the share is refused.
        friendFragment.is_hurry = 1  //是否加急
        // has_materials below is 1 when any content is selected; e.g. three contents with one
        // selected give 1, and none selected give 0.
        friendFragment.is_sns = 1
        //是否有素材
        friendFragment.has_materials = state.commonProductData.contents.filter { it.isSelect }.isNullOrEmpty().not().let { if (it) 1 else 0 }
        //判断授权情况
        val userProfileData = state.userProfileData
        // share() runs only if Taobao auth passes and ws_status is exactly 1.
        if (!friendFragment.checkTaobaoAuth(userProfileData)) return
        // ws_status is a Long, so it is compared with 1L; any other value, 0 included, stops here
        // with a toast.
        if (userProfileData.profile.ws_status != 1L) {
            toast("请先登录微信")
            return
        }
        friendFragment.share()
    }
}
