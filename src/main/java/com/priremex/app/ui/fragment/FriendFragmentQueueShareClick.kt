/*
 * Handles the queued-share click in the same order as the hurried share. It applies the shared
 * 1000 ms ViewX guard, pushes the event, sets the fragment's isHurry, isSns and hasMaterials, and
 * calls fragment.share() only when checkTaobaoAuth passes and ws_status is 1. The flags stay set
 * on the fragment even when a check stops the share.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.source.state
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FriendFragmentQueueShareClick(private val view: View, private val fragment: FriendFragment) {
    operator fun invoke() {

    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        // The recorded id and time also block clicks on other views that use ViewX for the next
        // 1000 ms.
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()


        // Queued share (排队) sends isHurry 0; the hurried share (插队) is identical except for isHurry 1.
        fragment.pushEvent("share_paidui")
        fragment.isHurry = 0
        fragment.isSns = 1
        // Becomes 1 when at least one content item is selected, otherwise 0, including for an
        // empty list.
        fragment.hasMaterials =
            if (state.commonProductData.contents.filter { it.isSelect }.isEmpty()) 0
            else 1

        val profileData = state.userProfileData
        // When checkTaobaoAuth returns false, the click ends here with the flags already set.
        if (fragment.checkTaobaoAuth(profileData)) {
            // Only ws_status exactly 1 lets sharing proceed; any other value shows a toast and
            // stops before share().
            if (profileData.profile.ws_status != 1L) {
                ToastUtil.toast(fragment.getString(R.string.need_ex_login), fragment.requireActivity())
                return@invoke
            }
            
            // share() reads the flags set above, including isHurry 0.
            fragment.share()
        }
    }

}}
