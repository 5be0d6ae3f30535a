/*
 * Handles the selected-product-groups response started by ShareSettingRefreshAction and shows the
 * user's group name. It uses the same guest, success and failure branches as that action. It then
 * finds the group whose id matches the profile stored earlier in state.userProfileData and writes
 * that group's name into text_group. Cleanup of the refresh indicators and the progress dialog
 * runs on every non-guest path.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SelectedProductGroupsData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSettingRefreshSuccess<T>(private val thisActivity:MagicBaseActivity, private val action:ShareSettingRefreshAction<*>): Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        if (response.is_guest == true) {
            if (response.message == "此账号已在其他设备登录") {
                thisActivity.toast(response.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return //跳转到重新登录
        }
        if (response.status == true) {
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${response.data}")
            if (commonX.currentActivity == thisActivity && response.data != null) {

                val data: SelectedProductGroupsData =
                    response.data!! as SelectedProductGroupsData
                var mGroup: SelectedProductGroupsData.Group?
                val group_id = state.userProfileData.profile.group_id
                // find returns the first group with a matching id, or null; for example, group_id
                // 3 with group ids 1 and 2 gives null, so the text shows 默认分组.
                mGroup = data.groups.find {
                    it.id == group_id
                }
                // The TextView is looked up in refresh.activity; ShareSettingRefreshAction passes
                // that same activity as thisActivity, so both refer to one screen.
                action.refresh.activity.findViewById<TextView>(R.id.text_group).text =
                    mGroup?.name ?: "默认分组"

            }
        } else {
            thisActivity.toast(response.message)
            if (commonX.currentActivity == thisActivity) {

            }
        }
        // recyler_task_day is taken from com.priremex.app.R, while text_group comes from the
        // imported com.bridenex.agentx.R.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing =
            false
        ProgressView.dismissProgress()
    }
}
