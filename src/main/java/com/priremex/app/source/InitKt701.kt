/*
 * Subscribes a prepared request Observable on the io scheduler and handles the ResponseWrapper on
 * the main thread for this activity. Responses are not filtered by page first. The currentActivity
 * checks in the success and failure branches decide whether function or failFunction runs, while
 * the guest branch always acts. A false status passes the whole wrapper to failFunction, and a
 * thrown error goes to errorFunction. Both paths post ActionStopRefresh and clear the swipeRefresh
 * spinner, and they dismiss the progress dialog only when shouldShowProgressDialog is true.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun <T> BaseActivity.Post(service: Observable<ResponseWrapper<T>>?, isNeedHideErrorPage: Boolean = true, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>?) -> Unit, shouldShowProgressDialog: Boolean = false, errorFunction: (Throwable) -> Unit = {
}): Subscription? =
        service?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, this)
                        // Set before re-login starts and before this activity may finish.
                        commonX.loginForwardActivity = this
                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (this !is HomeActivity) this.finish()
                    } else if (it.status) {
                        if (it.data == null) NLog.e("okhttp:data is null")
                        if (commonX.currentActivity == this) {
                            if (isNeedHideErrorPage) this.hideErrorPage()
                            function.invoke(it.data)
                        }
                    } else {
                        // A searching SuperSearchActivity or a set no_toast skips this toast and
                        // resets no_toast, so the flag mutes only the next failure.
                        if ((this is SuperSearchActivity && state.isSearch) || this.no_toast) this.no_toast = false
                        else ToastUtil.toast(it.message, this)
                        if (commonX.currentActivity == this) {
                            failFunction.invoke(it)
                        }
                    }
                    if (shouldShowProgressDialog) this.dismissProgressDialog()
                    MagicBus.post(ActionStopRefresh())
                    findViewById<View>(R.id.swipeRefresh).run {
                        if (this is SwipeRefreshLayout) this.isRefreshing = false
                    }
                }, {
                    // 没网的情况
                    if (shouldShowProgressDialog) this.dismissProgressDialog()
                    MagicBus.post(ActionStopRefresh())
                    if (it.message != "当前界面已改变")
                        // A null message shows the net_error string.
                        ToastUtil.toast(if (it.message == null) this.getString(R.string.net_error) else it.message!!, this)
                    findViewById<View>(R.id.swipeRefresh).run {
                        if (this is SwipeRefreshLayout) this.isRefreshing = false
                    }
                    // errorFunction gets the Throwable itself; the default does nothing.
                    errorFunction.invoke(it)
                })
