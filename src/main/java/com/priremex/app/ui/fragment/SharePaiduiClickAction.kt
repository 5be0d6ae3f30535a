/*
 * Handles a share click that sets is_hurry to 0. After a one-second debounce it writes flags onto
 * the fragment and checks Taobao authorization and ws_status. It then either calls share directly
 * or opens SelectShareGroupsDialog, whose SharePaiduiGroupsListener fills the fragment's groups
 * before sharing.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.source.state
import com.priremex.app.ui.widget.SelectShareGroupsDialog
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SharePaiduiClickAction(private val clickedView: View, val fragment: WxGroupFragment) :
    suspend (CoroutineScope, View?) -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope, p2: View?) {
        // Ignore clicks that follow the previous one within a second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // ViewX.touchTime is also stamped by ShareZidongClickAction, so a click on either
            // button blocks both for one second.
            ViewX.touchTime = System.currentTimeMillis()
            fragment.pushEvent("share_paidui")
            fragment.is_hurry = 0
            fragment.is_sns = 0
            // has_materials becomes 1 when any content item is selected, and 0 when none is or the
            // list is empty.
            fragment.has_materials = if(state.commonProductData.contents.filter { it.isSelect }.isNotEmpty()) 1 else 0
            val userProfileData = state.userProfileData
            if(fragment.checkTaobaoAuth(userProfileData)) {
                // Any ws_status other than 1 shows the login-needed toast and shares nothing.
                if (userProfileData.profile.ws_status != 1L) {
                    ToastUtil.toast(
                        fragment.getString(R.string.need_ex_login),
                        fragment.requireActivity()
                    )
                } else {
                    if (state.userProfileData.profile.push_customize_groups == 1) {
                        // An empty shareableGroups list only shows a toast, since there is nothing
                        // to pick.
                        if (fragment.shareableGroups.size == 0) {
                            ToastUtil.toast("没有可以推送的分组", fragment.requireActivity())
                        } else {
                            fragment.activity?.let {
                                // activity is null once the fragment is detached, so the dialog is
                                // then skipped silently.
                                SelectShareGroupsDialog.newInstance(ShareableGroupsData(fragment.shareableGroups), SharePaiduiGroupsListener(this)).show(it.supportFragmentManager, "")
                            }
                        }
                    } else fragment.share()
                }
            }
        }
    }
}
