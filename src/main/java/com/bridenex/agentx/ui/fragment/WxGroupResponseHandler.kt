/*
 * Handles the share-template response and chains the profile request off it. A guest response
 * sends the user to re-login and stops there; a good response with data is stored on
 * owner.fragment, then getProfile runs on the io scheduler, checked by WxGroupSubscribeGuard and
 * answered by WxGroupSuccessHandler or WxGroupErrorHandler on the main thread. Every non-guest
 * path ends by stopping refresh and progress.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class WxGroupResponseHandler<T>(
    val thisActivity: MagicBaseActivity,
    val owner: WxGroupInitViewAction
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Checked before status; the return skips the refresh and progress cleanup at the end.
        if (wrapper.is_guest) {
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            // Send the user to the re-login page and come back here afterwards.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the re-login page; any other page is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)

            // A response arriving after the user left this activity is dropped, as is null data.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                // Throws ClassCastException if data is not ShareTemplateData.
                val shareTemplateData = wrapper.data!! as APIs.ShareTemplateData
                owner.fragment.shareTemplateData = shareTemplateData

                // Load the user profile once the share template has arrived.
                val obs = owner.fragment.api.getProfile()
                // Shadows the constructor's thisActivity: the profile chain binds to the
                // fragment's host, which must be a BaseActivity.
                val thisActivity = owner.fragment.requireActivity() as BaseActivity as MagicBaseActivity
                obs.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(WxGroupSubscribeGuard(thisActivity))
                    .subscribe(WxGroupSuccessHandler(thisActivity), WxGroupErrorHandler<Any>(thisActivity))
                    .addInList(thisActivity.subscriptionList)
            }

        } else {
            thisActivity.toast(wrapper.message)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // Runs on both status branches; the profile request is asynchronous, so this fires before
        // it answers.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
