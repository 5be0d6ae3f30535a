/*
 * Sends a prepared request Observable on the io scheduler and handles its ResponseWrapper on the
 * main thread for this activity. Responses reach the handler even after the screen changes. Only
 * the currentActivity checks in the success and failure branches hold back function and
 * failFunction. After any branch it posts ActionStopRefresh, clears the swipeRefresh spinner and
 * dismisses the progress dialog. The error path does the same cleanup, posts ActionHttpError and
 * always calls failFunction.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun <T> sen.yuan.magic.magic_core.base.MagicBaseActivity.sl9Post(service: Observable<ResponseWrapper<T>>?, isNeedHideErrorPage: Boolean = true, function: (T?) -> Unit, failFunction: () -> Unit): Subscription? =
    service?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({
            if (it.is_guest) {
                ToastUtil.toast(it.message, this)
                // This activity is recorded as the login forward target before re-login starts and
                // before it may be finished.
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
                ToastUtil.toast(it.message, this)
                if (commonX.currentActivity == this) failFunction.invoke()
            }
            MagicBus.post(ActionStopRefresh())

            // Only a SwipeRefreshLayout under this id has its spinner cleared; a view of any other
            // type is left alone.
            this.findViewById<View>(R.id.swipeRefresh).run {
                if (this is SwipeRefreshLayout) {
                    this.isRefreshing = false
                }
            }
            this.dismissProgressDialog()
        }, {
            // 没网的情况
            MagicBus.post(ActionHttpError())

            this.findViewById<View>(R.id.swipeRefresh).run {
                if (this is SwipeRefreshLayout) {
                    this.isRefreshing = false
                }
            }
            this.dismissProgressDialog()
            // A null error message falls back to the net_error string resource.
            if (it.message != "当前界面已改变") ToastUtil.toast(
                if (it.message == null) this.getString(R.string.net_error) else it.message!!,
                this
            )
            // 如果请求失败调用方需要做一些事情，可使用这个failFunction
            failFunction.invoke()
        })
