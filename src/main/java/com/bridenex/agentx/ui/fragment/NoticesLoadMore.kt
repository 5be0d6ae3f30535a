/*
 * Loads the next page of notices when the list asks for more, reading and updating paging state on
 * the given NoticesFragment. A fragment position of 0 pages team notices by next, and any other
 * position pages system notices by sysNext. Results arrive on the main thread. The team branch
 * hands them to separate check, success and error handlers, while the system branch handles them
 * inline, appending items and advancing sysNext.
 */
package com.bridenex.agentx.ui.fragment

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.TeamNotice
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Implements () -> Unit so an instance can be passed wherever a plain callback is expected, and
 * each call issues at most one request.
 */
class NoticesLoadMore(val fragment: NoticesFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.position == 0) {
            fragment.set_loading(false)
            // A next of 0 means there is no further team page, so no request is made and an empty
            // list is passed to the adapter instead.
            if (fragment.next == 0) {
                fragment.adapter.addAll(listOf())
            } else {
                // requireActivity throws if the fragment is not attached, and the cast requires
                // the host to be a BaseActivity, whose subscriptionList receives the subscription.
                val activity = fragment.requireActivity() as BaseActivity
                fragment.api.getTeamNotices(fragment.next)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(NoticesLoadMoreTeamCheck<TeamNotice>(activity, this))
                        .subscribe(NoticesLoadMoreTeamSuccess<TeamNotice>(activity, this),NoticesLoadMoreTeamError<TeamNotice>(activity, this))
                        .addInList(activity.subscriptionList)
            }
        } else {
            fragment.set_loading(false)
            if (fragment.sysNext == 0) {
                fragment.adapter.addAll(listOf())
            } else {
                val activity = fragment.requireActivity() as BaseActivity
                // sysNext is sent as a string. For example, sysNext 3 requests "3", and a response
                // with next 4 moves sysNext to 4 for the following call.
                fragment.api.getSystemNotices(fragment.sysNext.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(NoticesLoadMoreSystemCheck<TeamNotice>(activity, this))
                        .subscribe({
                            // A guest response opens YuFaDanReLoginActivity with action logout and
                            // returns early, which skips the progress dismissal and refresh reset
                            // at the end of this block; HomeActivity stays open, while any other
                            // host is finished.
                            if (it.is_guest()) {
                                if (it.message == "此账号已在其他设备登录") {
                                    activity.toast(it.message!!)
                                }
                                commonX.loginForwardActivity = activity as MagicBaseActivity
                                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (activity !is HomeActivity) activity.finish()
                                return@subscribe
                            } else if (it.status) {
                                if (it!!.data == null) NLog.e("okhttp:data is null")
                                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                // Items are applied only while this activity is still the current
                                // one, so a response that arrives after the user has navigated
                                // away leaves the list untouched.
                                if (commonX.currentActivity == activity) {
                                    val d = it.data as TeamNotice?
                                    if (d != null) {
                                        fragment.sysNext = d.next
                                        fragment.adapter.addAll(d.items)
                                    }
                                }
                            }else{
                                // The toast is suppressed while a SuperSearchActivity is searching
                                // or when no_toast is set. Because no_toast is cleared here, it
                                // silences only one message.
                                if ((activity is SuperSearchActivity &&activity.isSearch)||activity.no_toast) {
                                    activity.no_toast=false
                                }else{
                                    activity.toast(it.message!!)
                                }
                                // Both failure paths call pauseMore and leave sysNext unchanged,
                                // so a later call requests the same page again.
                                fragment.adapter.pauseMore()
                            }
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, {
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            fragment.adapter.pauseMore()
                            NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
                            // Host-resolution failures show a network toast and return before the
                            // refresh indicator is reset. The screen-changed message thrown by the
                            // check shows nothing.
                            when {
                                it.message?.contains("Unable to resolve host") == true -> {
                                    activity.toast("网络不顺畅，请稍后重试")
                                    return@subscribe
                                }
                                it.message=="当前界面已改变"->{
                                    // the screen changed while loading; nothing to show
                                }
                                else -> {
                                    when (it.message) {
                                        "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                                            activity.toast("网络不顺畅，请稍后重试")
                                        }
                                        else -> {
                                            Log.e("网络故障", it.message.toString())
                                            activity.toast("网络不顺畅，请稍后重试")
                                        }
                                    }
                                }
                            }
                            (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                        })
                        .addInList(activity.subscriptionList)
            }
        }
    }
}
