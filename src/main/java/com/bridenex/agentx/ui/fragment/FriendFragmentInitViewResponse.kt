/*
 * Success handler for the share-template request. A guest response sends the user to
 * YuFaDanReLoginActivity for logout and returns early. A successful response with data is stored
 * on the fragment, and a profile request is chained whose results go to the ResponseGuard,
 * ResponseNext and ResponseError classes. A failed status only toasts the server message. Every
 * path except the guest one then posts ActionStopRefresh, stops the spinner and hides the progress
 * dialog.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.UserProfileData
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

class FriendFragmentInitViewResponse<T>(
    private val thisActivity: MagicBaseActivity, private val action: FriendFragmentInitViewAction
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {//case 中要加是否登录操作
            if (t.message == "此账号已在其他设备登录") {
                thisActivity.toast(t.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only a non-HomeActivity is finished, so HomeActivity stays behind the login screen.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        } else {
            if (t.status) {
                // When data is null the handler only logs it; the check below then skips both the
                // cast and the profile request.
                if (t.data == null)
                    NLog.e("okhttp:data is null")

                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                if (commonX.currentActivity == thisActivity && t.data != null) {
                    // The data must be APIs.ShareTemplateData; any other payload type throws
                    // ClassCastException here.
                    action.fragment.shareTemplateData = (t.data!! as APIs.ShareTemplateData)
                    val emitter = action.fragment.api.getProfile()
                    // Inside this block this shadows the constructor's activity with the
                    // fragment's host BaseActivity, which supplies subscriptionList;
                    // requireActivity throws if the fragment is detached.
                    val thisActivity=action.fragment.requireActivity() as BaseActivity
                    // The profile call runs on the io scheduler and is handled on the main thread,
                    // and the guard is run before the next handler.
                    emitter
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(FriendFragmentInitViewResponseGuard<UserProfileData>(thisActivity))
                            .subscribe(
                                    FriendFragmentInitViewResponseNext<UserProfileData>(thisActivity),
                                    FriendFragmentInitViewResponseError<UserProfileData>(thisActivity)
                            ).addInList(thisActivity.subscriptionList)
                }
            } else {
                thisActivity.toast(t.message)
                if (commonX.currentActivity == thisActivity) {
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
