package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * 本方法不会去判断当前页面是否在前台
 */
fun <T> sen.yuan.magic.magic_core.base.MagicBaseActivity?.sl9PostUI(service: (() -> Observable<ResponseWrapper<T>>)?, isNeedHideErrorPage: Boolean = true, function: (T?) -> Unit, failFunction: () -> Unit): Subscription? = if (this == null) null else
    service?.invoke()
        ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({
            // A null receiver yields null before service is invoked. The response is never read:
            // status, is_guest and data are ignored, function is never called, and only the
            // cleanup runs on success.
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
            if (it.message != "当前界面已改变") ToastUtil.toast(
                if (it.message == null) this.getString(R.string.net_error) else it.message!!,
                this
            )

            // failFunction runs only on errors here, never on a false status.
            failFunction.invoke()
        })
