/*
 * Calls service, subscribes on the io scheduler and handles the ResponseWrapper on the main thread
 * for this activity. A false status goes to failFunction with the whole wrapper, and a thrown
 * error goes to errorFunction. doOnNext throws when commonX.currentActivity is no longer this
 * activity, so late responses go to errorFunction rather than the callbacks. The progress dialog
 * is dismissed only when shouldShowProgressDialog is true. Both paths post ActionStopRefresh and
 * clear the swipeRefresh spinner.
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

fun <T> BaseActivity.Post(service: (() -> Observable<ResponseWrapper<T>>)?, isNeedHideErrorPage: Boolean = true, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>?) -> Unit, shouldShowProgressDialog: Boolean = false, errorFunction: (Throwable) -> Unit = { }): Subscription? =
        service?.invoke()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnNext { if (commonX.currentActivity != this) throw Throwable("当前界面已改变") }
                ?.subscribe({
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, this)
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
                        // The failure toast is suppressed when a SuperSearchActivity is searching
                        // or no_toast is set. In both cases no_toast is reset to false, so a set
                        // flag silences just the next failed status.
                        if ((this is SuperSearchActivity && state.isSearch) || this.no_toast) this.no_toast = false
                        else ToastUtil.toast(it.message, this)
                        if (commonX.currentActivity == this) {
                            // failFunction receives the full wrapper, so the status, message and
                            // data are all available to the caller.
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
                    // The page-change message from doOnNext gets no toast, and a null message
                    // shows net_error.
                    if (it.message != "当前界面已改变")
                        ToastUtil.toast(if (it.message == null) this.getString(R.string.net_error) else it.message!!, this)
                    findViewById<View>(R.id.swipeRefresh).run {
                        if (this is SwipeRefreshLayout) this.isRefreshing = false
                    }
                    // errorFunction defaults to a no-op and runs even when the page has changed.
                    errorFunction.invoke(it)
                })
