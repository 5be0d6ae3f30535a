/*
 * Handles the profile response of a refresh: a guest response opens the re-login screen, a success
 * stores the MeData in state and requests tasks, and a failure toasts its message. Task results go
 * to BusinessFragmentRefresh2Action8Lambda2 and errors go to
 * BusinessFragmentRefresh2Action8Lambda3, each holding this object as owner. Every path ends by
 * stopping refresh listeners, the swipe indicator and the progress dialog.
 */
package com.bridenex.agentx.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.data_transfer_object.TaskData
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

internal class BusinessFragmentRefresh2Action8<T : Any>(private val thisActivity: MagicBaseActivity, val owner: BusinessFragmentRefresh2) : Action1<ResponseWrapper<T>> {

    override fun call(response: ResponseWrapper<T>) {
        // A guest response logs out and then reaches the refresh cleanup below.
        if (response.`is_guest`()) {
            // Only this one message text is shown as a toast; other guest responses log out
            // without a message.
            if (response.message.equals("此账号已在其他设备登录")) {
                thisActivity.toast(response.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (response.status) {
            if (null == response.data) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)
            // Skipped when data is null or when this activity is no longer the current one, so a
            // late reply does not touch a screen the user has left.
            if (commonX.currentActivity == thisActivity && response.data != null) {
                var meData = response.data!! as MeData
                state.meData = meData
                val tasks = owner.owner.api.getTasks()
                val activity = owner.owner.requireActivity() as MagicBaseActivity
                // Subscribing returns at once, so the cleanup at the end of this method runs
                // before the tasks arrive, and doOnNext then shows progress again.
                val subscription = tasks
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext({ activity.showProgress() })
                        .subscribe(BusinessFragmentRefresh2Action8Lambda2<TaskData>(activity, this),
                                BusinessFragmentRefresh2Action8Lambda3<TaskData>(activity, this))
                addInList(subscription,activity.subscriptionList)
            }
        } else {
            thisActivity.toast(response.message)
            if (commonX.currentActivity == thisActivity) {
            } else {
            }

        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
