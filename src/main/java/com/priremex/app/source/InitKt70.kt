/*
 * Calls service and handles the ResponseWrapper on the main thread for a possibly null activity,
 * with the request subscribed on the io scheduler. Callbacks run whether or not the activity is
 * still current, so function or failFunction may fire on a screen the user has left. Every outcome
 * clears the swipeRefresh spinner and dismisses the progress dialog. Responses also post
 * ActionStopRefresh, and errors post ActionHttpError.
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

/**
 * 本方法不会去判断当前页面是否在前台
 */
fun <T> sen.yuan.magic.magic_core.base.MagicBaseActivity?.sl9PostUI(service: (() -> Observable<ResponseWrapper<T>>)?, isNeedHideErrorPage: Boolean = true, function: (T?) -> Unit, failFunction: () -> Unit): Subscription? = if (this == null) null else
    service?.invoke()
        ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({
            // A null receiver yields null before service is invoked. A guest goes to re-login, a
            // success goes to function and a false status to failFunction; the cleanup below runs
            // for each.
            if (it.is_guest) {
                ToastUtil.toast(it.message, this)
                // Stored before re-login starts and before this activity may finish.
                commonX.loginForwardActivity = this
                this.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (this !is HomeActivity) this.finish()
            } else if (it.status) {
                if (it.data == null) NLog.e("okhttp:data is null")
                // Both calls run even if this activity is in the background. The error page is
                // hidden before function sees the data, which may be null.
                if (isNeedHideErrorPage) this.hideErrorPage()
                function.invoke(it.data)
            } else {
                ToastUtil.toast(it.message, this)
                // failFunction is called with no arguments, so the caller sees nothing of the
                // failing response beyond the toast above.
                failFunction.invoke()
            }
            MagicBus.post(ActionStopRefresh())
            this.findViewById<View>(R.id.swipeRefresh).run {
                if (this is SwipeRefreshLayout) this.isRefreshing = false
            }
            this.dismissProgressDialog()
        }, {
            // 没网的情况
            MagicBus.post(ActionHttpError())
            this.findViewById<View>(R.id.swipeRefresh).run {
                if (this is SwipeRefreshLayout) this.isRefreshing = false
            }
            this.dismissProgressDialog()
            // The toast is skipped when the message equals the page-change marker, and a null
            // message uses net_error.
            if (it.message != "当前界面已改变") ToastUtil.toast(
                if (it.message == null) this.getString(R.string.net_error) else it.message!!,
                this
            )

            // failFunction runs on errors here as well as on a false status.
            failFunction.invoke()
        })
