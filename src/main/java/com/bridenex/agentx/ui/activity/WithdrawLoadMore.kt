/*
 * Loads the next page of the withdraw screen's balance-detail list when the adapter asks for more,
 * using the `next` cursor held by `WithdrawActivity`. It fetches the page on the IO scheduler and
 * handles the result on the main thread. The result either sends a guest to the re-login screen,
 * appends the items and refreshes the withdraw button and minimum, or pauses loading with a toast.
 * Every request checks that the withdraw screen is still the current activity before it touches
 * any views.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.widget.Button
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.priremex.app.data_transfer_object.BalanceDetailData
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Loads the next page of the balance details; a next cursor of 0 means there is nothing more to load.
 */
class WithdrawLoadMore(private val withdraw: WithdrawActivity) : ()->Unit {
    override fun invoke() {
        if (withdraw.next == 0L) {
            // A cursor of 0 ends paging: no request is made, and the adapter is handed an empty
            // batch instead of new items.
            withdraw.adapter.addAll(listOf())
        } else {
            withdraw.set_loading(false)
            withdraw.api.getBalanceDetailData(withdraw.next)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Abort when the user has left this screen
                        if (commonX.currentActivity != withdraw)
                            // The text of this throwable is what the error handler below compares
                            // against so that it stays silent for this case.
                            throw Throwable("当前界面已改变")
                    }.subscribe({
                        // For a guest response the withdraw screen is recorded as the login
                        // forward target, re-login is started with the logout action, and this
                        // screen is finished.
                        if (it.is_guest()){
                            if (it.message == "此账号已在其他设备登录") withdraw.toast(it.message)
                            commonX.loginForwardActivity = withdraw
                            AnkoInternals.internalStartActivity(withdraw, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                            withdraw.finish()
                        }else if (it.status) {
                            // With null data the cursor is left unchanged, so a later call asks
                            // for the same page again.
                            it.data ?: run {
                                NLog.e("okhttp:data is null")
                                withdraw.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                                return@subscribe
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                            // The result may arrive after the user has navigated away, so views
                            // are only touched while this screen is still current.
                            if (commonX.currentActivity != withdraw) return@subscribe
                            val data = it.data as BalanceDetailData
                            // The cursor is stored before the items are added, so the next call
                            // requests the following page.
                            withdraw.next = data.next
                            withdraw.adapter.addAll(data.items)
                            val button = withdraw.findViewById<Button>(R.id.button_withdraw)
                            // Any non-zero `settle_enabled` enables withdrawing; for example, 0
                            // disables the button and 1 enables it.
                            button.isEnabled = (data.settle_enabled != 0)
                            withdraw.withdraw_min = data.withdraw_min
                        } else {
                            it.message.also { message ->
                                withdraw.toast(message)
                            }
                            withdraw.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                            // A failed status pauses load-more, which stops the adapter from
                            // retrying the same cursor on every scroll.
                            withdraw.adapter.pauseMore()
                        }
                    }, {
                        MagicBus.post(ActionHttpError())
                        // The spinner is left alone only for the screen-changed throwable, because
                        // that screen's views are no longer shown.
                        if (it.message ?: "has no error message" != "当前界面已改变") {
                            withdraw.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                        }
                        withdraw.adapter.pauseMore()
                        // Any host-resolution failure gets the network toast and skips the logging
                        // below.
                        if (it.message?.contains("Unable to resolve host") == true) {
                            withdraw.toast("网络不顺畅，请稍后重试")
                            return@subscribe
                        }
                        // Apart from the silent screen-changed case, every other message shows the
                        // network toast and is logged.
                        when (it.message ?: "has no error message") {
                            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                                withdraw.toast("网络不顺畅，请稍后重试")
                            }
                            "当前界面已改变" -> {
                            }
                            else -> {
                                withdraw.toast("网络不顺畅，请稍后重试")
                                Log.e("网络故障", it.message.toString())
                            }
                        }
                        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                    }).addInList(withdraw.subscriptionList)

        }
    }
}
