/*
 * Fetches the next page of seckill goods using the activity's seckill phase, sort settings and
 * next cursor. The request runs on an IO thread and its results arrive on the main thread. A guest
 * reply sends the user to re-login. A successful reply appends items and stores the new cursor,
 * while a failure pauses load-more. Every path except the guest one stops the refresh spinner. The
 * subscription is kept in the activity's subscriptionList.
 */
package com.priremex.app.ui.jd.activity

import android.util.Log
import android.view.View

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 加载下一页秒杀商品
 */
class JdSecKillLoadMore(private val activity: JdSecKillActivity) : () -> Unit {
    override fun invoke() {
        // An empty cursor means the last page was reached, so nothing is requested and the end
        // footer shows.
        if (activity.next.isEmpty()) {
            activity.jdSecKillAdapter.addAll(emptyList())
        } else {
            activity.api.getSecKillGoods(activity.isBeginSecKill, activity.sort_name, activity.sort, activity.next)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // 界面已切换时不再处理结果
                    if (commonX.currentActivity != activity) throw Throwable("当前界面已改变")
                }
                .subscribe({
                    if (it.is_guest()) {
                        ToastUtil.toast(it.message, activity)
                        commonX.loginForwardActivity = activity
                        activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if ((activity as Any) !is HomeActivity) {
                            activity.finish()
                        }
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        // Items are applied only while this screen is current and data is present.
                        // A null payload is only logged.
                        if (commonX.currentActivity == activity && it.data != null) {
                            if (true) {
                                activity.hideErrorPage()
                            }
                            activity.run {
                                val data = it.data!!
                                // The stored cursor drives the next call, and an empty one ends
                                // the list there.
                                next = data.next
                                jdSecKillAdapter.addAll(data.items)
                            }
                        }
                    } else {
                        if (true) {
                            ToastUtil.toast(it.message, activity)
                        }
                        // Pausing load-more keeps the footer from immediately requesting the
                        // failed page again.
                        activity.jdSecKillAdapter.pauseMore()
                        commonX.run {
                            currentActivity == activity
                        }
                    }
                    // Both the success and status-failure paths reach this point. The bus event
                    // and the swipe layout's flag end any pull-to-refresh spinner.
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, {
                    // Network errors, and the screen-changed throw from doOnNext, post an HTTP
                    // error event and stop refreshing.
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    // The screen-changed throw is recognised by its message and raises no toast.
                    // Other errors show their own message or the net_error string.
                    if (it.message != "当前界面已改变") {
                        val text = it.message ?: activity.getString(R.string.net_error)
                        Log.e("11111111", text)
                        if (true) {
                            ToastUtil.toast(text, activity)
                        }
                    }
                    activity.jdSecKillAdapter.pauseMore()
                }).addInList(activity.subscriptionList)
        }
    }
}
