/*
 * Subscribes a prepared request Observable on the io scheduler and handles its ResponseWrapper on
 * the main thread for this activity. doOnNext turns a response for a screen that is no longer
 * commonX.currentActivity into an error, which reaches errorFunction without a toast. Otherwise a
 * guest goes to re-login, a true status goes to function, and a false status goes to failFunction
 * with the whole wrapper. Both paths post ActionStopRefresh and stop the swipeRefresh spinner.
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

/**
 * Calls still compile with a warning, and the IDE can offer sl9GetLooper as the replacement.
 */
@Deprecated("请使用新的写法，配合循环器", ReplaceWith("sl9GetLooper"), DeprecationLevel.WARNING)
fun <T> BaseActivity.sl9Post(service: Observable<ResponseWrapper<T>>?, isNeedHideErrorPage: Boolean = true, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>?) -> Unit, shouldShowProgressDialog: Boolean = false, errorFunction: (Throwable) -> Unit = { }): Subscription? =
    service?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.doOnNext {
            if (commonX.currentActivity != this) throw Throwable("当前界面已改变")
        }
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
                // The toast is skipped for a searching SuperSearchActivity or a set no_toast.
                // no_toast is reset either way, so it silences one failure.
                if ((this is SuperSearchActivity && state.isSearch) || this.no_toast) this.no_toast = false
                else ToastUtil.toast(it.message, this)
                if (commonX.currentActivity == this) failFunction.invoke(it)
            }
            // The dialog is dismissed only when shouldShowProgressDialog is true; by default it is
            // left alone.
            if (shouldShowProgressDialog) this.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            this.findViewById<View>(R.id.swipeRefresh).run {
                if (this is SwipeRefreshLayout) {
                    this.isRefreshing = false
                }
            }
        }, {
            // 没网的情况
            if (shouldShowProgressDialog) this.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            if (it.message != "当前界面已改变") ToastUtil.toast(if (it.message == null) this.getString(R.string.net_error) else it.message!!, this)
            this.findViewById<View>(R.id.swipeRefresh).run {
                if (this is SwipeRefreshLayout) {
                    this.isRefreshing = false
                }
            }
            // errorFunction also receives the page-change Throwable from doOnNext.
            errorFunction.invoke(it)
        })
