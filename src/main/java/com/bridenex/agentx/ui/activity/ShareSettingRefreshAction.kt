/*
 * Handles the profile response of a share-setting refresh and then chains the
 * selected-product-groups request. A guest response opens the re-login screen and returns early. A
 * successful response, while this activity is still current, is stored in shared state and
 * rendered, and then starts the second request; that request's guard, success and error handlers
 * all receive this object. Every non-guest path ends by stopping the refresh indicators and
 * dismissing the progress dialog.
 */
package com.bridenex.agentx.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SelectedProductGroupsData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSettingRefreshAction<T>(private val thisActivity:MagicBaseActivity, val refresh: ShareSettingRefresh):Action1<ResponseWrapper<T>>{
    override fun call(response: ResponseWrapper<T>) {
        // The guest path returns before the cleanup at the end, so this handler leaves the
        // spinners and the progress dialog as they are.
        if (response.is_guest == true) {
            if (response.message == "此账号已在其他设备登录") {
                thisActivity.toast(response.message)
            }
            // loginForwardActivity is set to this activity before the re-login screen starts;
            // HomeActivity stays open and any other activity finishes.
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
            // Rendering is skipped when the user has moved to another activity or data is null,
            // but the cleanup below still runs.
            if (commonX.currentActivity == thisActivity as android.app.Activity && response.data != null) {

                // The data is cast to UserProfileData whatever T is. It must be stored in state
                // before the group request, because ShareSettingRefreshSuccess reads
                // state.userProfileData to pick the group name.
                val data: UserProfileData = response.data!! as UserProfileData
                state.userProfileData = data
                refresh.activity.renderView(data)

                // The subscription is added to the activity's subscriptionList. On the main thread
                // the guard runs before the success handler and turns a stale activity into an
                // error.
                refresh.activity.api.getSelectedProductGroupsData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(
                        ShareSettingRefreshGuard<SelectedProductGroupsData>(
                            refresh.activity,
                            this
                        )
                    )
                    .subscribe(
                        ShareSettingRefreshSuccess<SelectedProductGroupsData>(
                            refresh.activity,
                            this
                        ),
                        ShareSettingRefreshError(
                            refresh.activity,
                            this
                        )
                    ).addInList(refresh.activity.subscriptionList)



            }
        } else {
            thisActivity.toast(response.message)
            if (commonX.currentActivity == thisActivity as android.app.Activity) {

            }
        }
        // This cleanup runs for both success and failure responses while the group request may
        // still be running; that request's handlers repeat it.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing =
            false
        ProgressView.dismissProgress()
    }
}
