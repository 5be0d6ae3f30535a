/*
 * Logout click on the settings screen. After the debounce, a confirm dialog runs the logout
 * request only if the user confirms. Each response passes through SettingLogoutNext, which aborts
 * if the screen changed, and then SettingLogoutResult. Failures land in the inline error action,
 * which dismisses progress, stops refreshes and picks a toast by message.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun SettingActivity.onLogoutClick(it: View) {
  // ignore clicks that follow the previous one within 500 ms
  if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = it.id
    // ViewX.touchTime is shared by every handler here, so this click also blocks taps on the other
    // views for 500 ms.
    ViewX.touchTime = System.currentTimeMillis()
    alert{
      title = "确认退出登录吗？"
      // The negative button only closes the dialog; no request is made.
      negativeButton("否") {  }
      positiveButton("确认") {
        // The request runs on the IO scheduler and results arrive on the main thread, so toasts
        // and view changes are allowed. The next-step action runs before the result subscriber.
        val subscription = api.logout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(SettingLogoutNext(this@onLogoutClick, this@onLogoutClick)).subscribe(SettingLogoutResult(this@onLogoutClick, this@onLogoutClick), Action1 { error ->
            ProgressView.dismissProgress()
            // Other screens stop their refresh spinners through the bus event.
            MagicBus.post(ActionStopRefresh())
            // Logged before the message is matched, so every failure is recorded, including the
            // screen-changed one. A null message prints as null.
            NLog.e("okhttp_big_error", error.message + "——原因：" + error.cause)
            // run only groups the when; a return@Action1 inside it leaves the whole error action.
            run {
                when {
                    error.message?.contains("Unable to resolve host") == true -> {
                        toast("网络不顺畅，请稍后重试")
                        // Returning here also skips the refresh-indicator reset at the end of this
                        // handler.
                        return@Action1
                    }
                    error.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                        toast("网络不顺畅，请稍后重试")
                    }
                    // This is the message thrown by SettingLogoutNext when the settings screen is
                    // no longer current.
                    error.message == "当前界面已改变" -> {
                        // the user already left this screen, nothing to report
                    }
                    else -> {
                        // A null message also lands here and logs the text null.
                        Log.e("网络故障", error.message.toString())
                        toast("网络不顺畅，请稍后重试")
                    }
                }
            }
            // The "as?" cast turns a missing or differently typed view into a no-op.
            val recyler_task_day = findViewById<View>(R.id.recyler_task_day)
            (recyler_task_day as? SwipeRefreshLayout)?.isRefreshing = false
        })
        // this@onLogoutClick names the settings activity, because inside the alert block the
        // receiver is the dialog builder. The subscription therefore goes into the activity's
        // subscriptionList.
        addInList(subscription, this@onLogoutClick.subscriptionList)
      }
    }.show()
  }
}
