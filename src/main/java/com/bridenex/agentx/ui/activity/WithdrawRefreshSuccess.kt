/*
 * Handles the response to a full refresh of the withdraw screen. A guest is sent to re-login. A
 * successful status replaces the balance-detail list, updates the paging cursor, the withdraw
 * button and the minimum, and then starts a profile request to fill in the wallet amount and the
 * Alipay account label. A failed status shows the message as a toast. Except on the guest path,
 * the method finishes by posting `ActionStopRefresh`, stopping the `recyler_task_day` spinner if
 * it is a `SwipeRefreshLayout`, and dismissing the progress view. The profile callbacks run the
 * same cleanup again once they complete.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.BalanceDetailData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Shows the refreshed balance details, then loads the user profile for the wallet and Alipay account.
 */
class WithdrawRefreshSuccess<T>(private val thisActivity: MagicBaseActivity,
                                private val refresh: WithdrawRefresh,
                                other: WithdrawRefresh
) : Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {
        if (it.is_guest()) {
            if (it.message == "此账号已在其他设备登录"){
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText(it.message) }.show()
            }
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // `HomeActivity` is kept alive, while any other screen is finished. Returning here
            // also skips the common cleanup at the end.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }else if (it.status) {
            // Null data is only logged here; the branch below stops the spinner for that case.
            it.data ?: NLog.e("okhttp:data is null")

            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            // All view updates require `thisActivity` to still be current, so a late response
            // changes nothing.
            if (commonX.currentActivity == thisActivity && it.data == null) {
                refresh.withdraw.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            } else if (commonX.currentActivity == thisActivity) {
                val data = it.data!! as BalanceDetailData
                refresh.withdraw.next = data.next
                // Clearing before adding makes a refresh replace the list, whereas load-more
                // appends to it.
                refresh.withdraw.adapter.clear()
                refresh.withdraw.adapter.addAll(data.items)
                val button = refresh.withdraw.findViewById<Button>(R.id.button_withdraw)
                button.isEnabled = (data.settle_enabled != 0)
                refresh.withdraw.withdraw_min = data.withdraw_min
                // The spinner is kept on while the profile loads; each profile callback turns it
                // off again.
                refresh.withdraw.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
                refresh.withdraw.set_loading(false)

                // The profile guard compares against the withdraw screen itself rather than
                // `thisActivity`.
                val activity1: MagicBaseActivity = refresh.withdraw
                refresh.withdraw.api.getProfile()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // Abort when the user has left this screen
                            if (commonX.currentActivity != activity1)
                                throw Throwable("当前界面已改变")
                        }.subscribe({
                            if (it.is_guest()) {
                                if (it.message == "此账号已在其他设备登录"){
                                    Toast.makeText(activity1, null, Toast.LENGTH_SHORT).apply { setText(it.message) }.show()
                                }
                                commonX.loginForwardActivity = activity1
                                AnkoInternals.internalStartActivity(activity1, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                                if (activity1 !is HomeActivity) activity1.finish()
                                return@subscribe
                            }else if (it.status) {
                                it.data ?: NLog.e("okhttp:data is null")

                                NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                                if (commonX.currentActivity == activity1 && it.data == null) {
                                    refresh.withdraw.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                                } else if (commonX.currentActivity == activity1) {
                                    val data = it.data!! as UserProfileData
                                    // The profile is stored in the shared `state`, so other
                                    // screens can read it.
                                    state.userProfileData = data
                                    val view = refresh.withdraw.findViewById<TextView>(R.id.text_money)
                                    // The wallet value is divided by 100 before formatting; for
                                    // example, 12345 becomes 123.45.
                                    view.text = (data.profile.wallet / 100.0f).toString().to2DecimalString()
                                    val textView = refresh.withdraw.findViewById<TextView>(R.id.text_zfb_name)
                                    // The account is shown only when both the Alipay name and the
                                    // account are non-empty. Otherwise the label asks the user to
                                    // set it.
                                    textView.text = if (data.profile.alipay_name.isNotEmpty()
                                            && data.profile.alipay.isNotEmpty()){
                                        data.profile.alipay
                                    }else "请设置"
                                    refresh.withdraw.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                                }
                            } else {
                                it.message.also { message ->
                                    activity1.toast(message)
                                }
                                if (commonX.currentActivity == activity1) {
                                    refresh.withdraw.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                                }
                            }
                            // Every profile outcome except the guest return reaches this cleanup,
                            // which repeats the outer method's final steps.
                            MagicBus.post(ActionStopRefresh())
                            (activity1.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                        }, {
                            MagicBus.post(ActionHttpError())
                            (activity1.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                            // As in the outer flow, the spinner is left alone only when the error
                            // is the screen-changed throwable.
                            if (it.message ?: "has no error message" != "当前界面已改变"){
                                refresh.withdraw.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                            }
                            // A host-resolution failure returns early and skips the logging at the
                            // end.
                            if (it.message?.contains("Unable to resolve host") == true) {
                                activity1.toast("网络不顺畅，请稍后重试")
                                return@subscribe
                            }
                            // The screen-changed case shows no toast; every other message is
                            // toasted and logged.
                            when (it.message ?: "has no error message") {
                                "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                                    activity1.toast("网络不顺畅，请稍后重试")
                                }
                                "当前界面已改变" -> {
                                }
                                else -> {
                                    activity1.toast("网络不顺畅，请稍后重试")
                                    Log.e("网络故障", it.message.toString())
                                }
                            }
                            NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                        }).addInList(activity1.subscriptionList)
            }
        } else {
            it.message.also { message ->
                thisActivity.toast(message)
            }
            if (commonX.currentActivity == thisActivity) {
                refresh.withdraw.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }

        }
        // This runs for both success and failure statuses, and on success it runs right after the
        // profile request is subscribed, not after that request finishes.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
