/*
 * Runs a prepared request Observable on the io scheduler and handles its ResponseWrapper on the
 * main thread for this activity. A guest response sends the user to re-login, a true status hands
 * data to function, and a false status toasts and calls failFunction. Every branch then posts
 * ActionStopRefresh, stops the swipeRefresh spinner and dismisses the progress dialog. When
 * service is null it returns null and sends nothing.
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
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun <T> MagicBaseActivity.sl9Get(service: Observable<ResponseWrapper<T>>?, isNeedHideErrorPage: Boolean = true, function: (T?) -> Unit, failFunction: () -> Unit): Subscription? =
    service?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.doOnNext {
            // This check runs on the main thread after observeOn. If the user has left this
            // screen, the throw sends the response to the error handler. That handler skips the
            // toast for this message but still calls failFunction.
            if (commonX.currentActivity != this) throw Throwable("当前界面已改变")
        }
        ?.subscribe({
            // The guest branch is not gated by currentActivity. After re-login opens, every
            // activity except HomeActivity is finished.
            if (it.is_guest) {
                ToastUtil.toast(it.message, this)
                startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (this !is HomeActivity) this.finish()
            } else if (it.status) {
                // Null data is only logged, and function still receives null.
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
            val thisMsg = it.message
            if (thisMsg != "当前界面已改变") {
                ToastUtil.toast(if (thisMsg == null) this.getString(R.string.net_error) else thisMsg, this)
            }
            // 如果请求失败调用方需要做一些事情，可使用这个failFunction
            failFunction.invoke()
        })
