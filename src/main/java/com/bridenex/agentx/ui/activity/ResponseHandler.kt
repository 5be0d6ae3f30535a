/*
 * Handles a parsed response by one of three branches. A guest response opens the re-login screen
 * with action logout. A successful one refills the same-products list on the page reached through
 * outer.outer.outer.outer, then either shows the upgrade banner or asks getLeaderStatus for it.
 * Any other response shows the server message. The leader-status subscription repeats the guest,
 * success and failure split and the error rules of ErrorHandler inline, and it is added to the
 * page's subscriptionList. The success and failure branches end by posting ActionStopRefresh,
 * stopping the spinner and dismissing the progress dialog. The guest branch returns first and
 * skips these steps.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseHandler<T>(val activity: MagicBaseActivity, val outer: RefreshOuter) : Action1<ResponseWrapper<out T?>> {
    override fun call(wrapper: ResponseWrapper<out T?>) {
        when {
            // Only the duplicate-login message is shown as a toast; other guest messages go
            // straight to re-login.
            wrapper.is_guest() -> {
                if (wrapper.message == "此账号已在其他设备登录") {
                    Toast.makeText(activity, wrapper.message, Toast.LENGTH_SHORT).show()
                }

                commonX.loginForwardActivity = activity

                // HomeActivity stays open beneath the re-login screen; any other activity is
                // finished.
                activity.startActivity(activity.intentFor<YuFaDanReLoginActivity>("action" to "logout"))
                if (activity is HomeActivity) {
                } else activity.finish()
                return
            }
            wrapper.status -> {
                // A null data is only logged; the null check below then skips all view updates,
                // and the closing reset still runs.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                // Views change only while this handler's activity is still the current one, so a
                // late response for a page already left updates nothing.
                if (commonX.currentActivity == activity && wrapper.data != null) {
                    // A successful response here must carry a ProductData; another type throws at
                    // this cast.
                    val data1 = wrapper.data!! as ProductData
                    // The list is replaced, not appended: it is cleared, then filled from
                    // data1.items, then the adapter, if any, redraws.
                    outer.outer.outer.outer.list_same.run {
                        clear()
                        addAll(data1.items)
                    }
                    outer.outer.outer.outer.same_adapter?.run { notifyDataSetChanged() }
                    // Zero items hide ll_same in outer.outer.thisApply; one or more items show it.
                    if (data1.items.isEmpty()) {
                        outer.outer.thisApply.findViewById<LinearLayout>(R.id.ll_same).visibility = View.GONE
                    } else {
                        outer.outer.thisApply.findViewById<LinearLayout>(R.id.ll_same).visibility = View.VISIBLE
                    }
                    // Without a token the banner is shown outright; with one, its visibility comes
                    // from the leader-status response instead.
                    if (NetSource.token.isEmpty()){
                        outer.outer.outer.outer.llUpgrade?.visibility = View.VISIBLE
                    }else {
                        // the follow-up request is bound to the commodity page itself
                        val activity: MagicBaseActivity = outer.outer.outer.outer
                        // From here on, activity means the local page, so the current-activity
                        // checks and spinner reset act on it. The request runs on the io scheduler
                        // and delivers on the main thread, where the view changes must happen.
                        outer.outer.outer.outer.api.getLeaderStatus()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext {
                                    // drop the result once the user has left the page
                                    if (commonX.currentActivity != activity) {
                                        // This message is the one the error callback below skips
                                        // toasting, so leaving the page ends the chain with only
                                        // the NLog line.
                                        throw Throwable("当前界面已改变")
                                    }
                                }
                                .subscribe({
                                    if (it.is_guest()) {
                                        if (it.message == "此账号已在其他设备登录") {
                                            Toast.makeText(activity, it.message, Toast.LENGTH_SHORT).show()
                                        }

                                        commonX.loginForwardActivity = activity

                                        activity.startActivity(activity.intentFor<YuFaDanReLoginActivity>("action" to "logout"))
                                        if (activity is HomeActivity) {
                                        } else activity.finish()
                                        return@subscribe
                                    } else if (it.status) {
                                        if (it.data == null) {
                                            NLog.e("okhttp:data is null")
                                        }
                                        NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                                        if (commonX.currentActivity == activity && it.data != null) {
                                            val data = it.data!!
                                            // The URL is kept on the page, and show_team_upgrade
                                            // decides the banner: true shows it, false hides it.
                                            outer.outer.outer.outer.upgradeUrl = data.team_upgrade_url
                                            outer.outer.outer.outer.llUpgrade?.visibility = if (data.show_team_upgrade) View.VISIBLE else View.GONE
                                        }
                                    } else {
                                        // A false status shows the server message; this and the
                                        // success branch then share the reset below.
                                        Toast.makeText(activity, it.message, Toast.LENGTH_SHORT).show()
                                        if (commonX.currentActivity == activity) {
                                        }
                                    }
                                    MagicBus.post(ActionStopRefresh())
                                    (activity.findViewById<View>(com.priremex.app.R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                                    ProgressView.dismissProgress()
                                }, {
                                    // The error path applies the same order as ErrorHandler.call:
                                    // reset first, then the message checks, on the local page.
                                    MagicBus.post(ActionHttpError())
                                    (activity.findViewById<View>(com.priremex.app.R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                                    ProgressView.dismissProgress()
                                    if (it.message != "当前界面已改变") {
                                        // A DNS-lookup failure toasts and returns before the NLog
                                        // line.
                                        if (it.message?.contains("Unable to resolve host") == true) {
                                            Toast.makeText(activity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                                            return@subscribe
                                        }
                                        when (it.message) {
                                            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                                                Toast.makeText(activity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                                                return@subscribe
                                            }
                                            "当前界面已改变" -> {
                                                return@subscribe
                                            }
                                        }
                                        activity.toast("网络不顺畅，请稍后重试")
                                        Log.e("网络故障", it.message.toString())
                                    }
                                    NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                                }).addInList(activity.subscriptionList)
                    }
                }
            }
            else -> {
                // Reached by any response that is neither guest nor status true.
                activity.toast(wrapper.message)
                if (commonX.currentActivity == activity) {
                }
            }
        }
        // The leader-status request may still be pending here; it does its own reset when it
        // completes or fails.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(com.priremex.app.R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
