/*
 * Handles the hurried-share click. After the shared 1000 ms guard, it logs the event and sets
 * isHurry, isSns and hasMaterials on the fragment, then calls fragment.share() only when
 * checkTaobaoAuth passes and ws_status is 1. The flags are set before those checks, so they stay
 * on the fragment even when sharing stops.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.source.state
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FriendFragmentHurryShareClick(private val view: View, private val fragment: FriendFragment) {
    operator fun invoke() {

        // Same 1000 ms guard as the other clicks; the shared ViewX.touchTime means a click on
        // another view also blocks this one.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()


            // The event is pushed before any check, so it is recorded even when no share follows.
            fragment.pushEvent("share_zidong")
            // The hurried share differs from the queued share only here: isHurry is 1 instead of 0.
            fragment.isHurry = 1
            fragment.isSns = 1
            // 1 when any content item is selected, otherwise 0; an empty contents list gives 0.
            fragment.hasMaterials =
                if (state.commonProductData.contents.filter { it.isSelect }.isEmpty()) 0
                else 1
            val profileData = state.userProfileData
            // When checkTaobaoAuth returns false, nothing more happens here.
            if (fragment.checkTaobaoAuth(profileData)) {
                // Without ws_status equal to 1 the user sees the login toast and share() is never
                // reached.
                if (profileData.profile.ws_status != 1L) {
                    ToastUtil.toast(fragment.getString(R.string.need_ex_login), fragment.requireActivity())
                    return@invoke
                }

                // share() runs with the isHurry, isSns and hasMaterials values set above.
                fragment.share()

            }

        }

    }
}
