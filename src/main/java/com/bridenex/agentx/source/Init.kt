/*
 * Turns RxJava Observables of server responses into screen callbacks. Each extension subscribes on
 * the io scheduler and delivers on the main thread. It then sends a ResponseWrapper, by its
 * is_guest and status flags, to the re-login screen, a success callback or a failure callback.
 * Most variants compare commonX.currentActivity with the calling activity in doOnNext and throw
 * the screen-changed Throwable when they differ, so a late response goes to the error handler,
 * which recognises that message and stays quiet. Several variants also hide the ProgressView, stop
 * the SwipeRefreshLayout with id refresh_layout, post MagicBus events and add the Subscription to
 * the activity's subscriptionList.
 */
package com.bridenex.agentx.source

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.gFromJson
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

/**
 * Decodes the raw JSON string itself. Gson reads it into an untyped ResponseWrapper, and only when
 * status is true is data converted to the reified T with gFromJson. A false status shows the
 * message in a Snackbar on the decor view and then runs failFunction. Errors, the screen-changed
 * one included, are only logged; neither callback runs for them. The subscription is not added to
 * any list.
 */
private inline fun <reified T : Any> Observable<String>.actionAsString(thisActivity: Activity, crossinline function: (T) -> Unit, crossinline failFunction: () -> Unit) {
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") }
            .subscribe({
                ProgressView.dismissProgress()
                NLog.e("okhttp_success", it)
                // In RxJava 1 an exception thrown inside this success lambda, such as a Gson parse
                // failure, is delivered to the error lambda below, where it is only logged.
                val responseWrapper = Gson().fromJson(it, ResponseWrapper::class.java)
                if (responseWrapper.status) {
                    // Picks the value handed to function. With T = List<Item> and data null, the
                    // middle branch yields an empty list cast to T. With T = Item and data null, a
                    // bare Any() is put through gFromJson, and gFromJson decides the result.
                    val data: T = if (responseWrapper.data != null) {
                        responseWrapper.data!!.gFromJson(T::class.java)
                    } else if (Collection::class.java.isAssignableFrom(T::class.java)) {
                        emptyList<Any>() as T
                    } else {
                        Any().gFromJson(T::class.java)
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——$data")
                    // The callback runs only if this activity is still current once the data has
                    // been parsed.
                    if (commonX.currentActivity == thisActivity) function(data)
                } else {
                    Snackbar.make(thisActivity.window.decorView, responseWrapper.message, Snackbar.LENGTH_LONG).setAction("确定") {}.show()
                    ProgressView.dismissProgress()
                    if (commonX.currentActivity == thisActivity) failFunction()
                }
            }, {
                NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
            })
}

/**
 * Here the observable already emits a typed ResponseWrapper, so data is passed on with an
 * unchecked cast to T and can reach function as null. The three cleanup steps run after every
 * branch. On error, ActionHttpError is posted instead of ActionStopRefresh, and failFunction runs
 * for every error except the screen-changed one.
 */
private inline fun <T> Observable<ResponseWrapper<T>>.action(thisActivity: MagicBaseActivity, crossinline function: (T) -> Unit, crossinline failFunction: () -> Unit) {
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") }
            .subscribe({

                // A guest response sends the user to the re-login screen with action logout, and
                // every screen but HomeActivity is finished. Both paths then go on to the refresh
                // cleanup further down.
                if (it.is_guest) {
                    if (it.message == "此账号已在其他设备登录") thisActivity.toast(it.message)
                    // Stores this screen in the shared commonX.loginForwardActivity before the
                    // re-login screen opens.
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                    if (commonX.currentActivity == thisActivity) function(it.data as T)
                } else {
                    thisActivity.toast(it.message)
                    if (commonX.currentActivity == thisActivity) failFunction()
                }
                // Cleanup runs after the guest redirect, success and failure alike, so the spinner
                // and progress dialog do not stay up once a response arrives.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                ProgressView.dismissProgress()
            }, {
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                ProgressView.dismissProgress()
                // failFunction runs before the message checks, so a DNS failure still reaches it
                // even though that branch returns early. Only the screen-changed error, which
                // means the user has already left, skips it.
                if (it.message != "当前界面已改变") failFunction()
                when {
                    // A message containing the DNS failure text toasts and returns at once, so the
                    // okhttp_big_error log at the end is skipped for it.
                    it.message?.contains("Unable to resolve host") == true -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        return@subscribe
                    }
                    it.message == "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                    it.message == "当前界面已改变" -> {
                        // 界面已改变时不提示
                    }
                    else -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        Log.e("网络故障", it.message.toString())
                    }
                }
                // Reached by every error except those that returned from the DNS branch above.
                NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * Like the internal overload below, but isShow decides whether a failed response's message is
 * toasted. Data reaches function as T?, so callers handle null themselves, and failFunction gets
 * the whole wrapper. Errors post ActionStopRefresh rather than ActionHttpError and call neither
 * callback.
 */
private inline fun <T> Observable<ResponseWrapper<T>>.actionAllowNull(thisActivity: BaseActivity, crossinline function: (T?) -> Unit, crossinline failFunction: (ResponseWrapper<T>) -> Unit, isShow: Boolean) {
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") }
            .subscribe({

                if (it.is_guest) {
                    if (it.message == "此账号已在其他设备登录") thisActivity.toast(it.message)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                    if (commonX.currentActivity == thisActivity) function(it.data)
                } else {
                    // Suppression is consumed here. While a SuperSearchActivity is searching, or
                    // when no_toast is set, no toast appears and no_toast goes back to false, so
                    // the flag silences only the next failed response. For example, no_toast =
                    // true with isShow = true still shows nothing this time.
                    if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else if (isShow) {
                        thisActivity.toast(it.message)
                    }
                    if (commonX.currentActivity == thisActivity) failFunction(it)
                }
                // Cleanup again follows every branch, the guest redirect included.
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                when {
                    // DNS failures return here, which also skips the refresh_layout reset at the
                    // end. Only the ActionStopRefresh posted above is left to end a refresh.
                    it.message?.contains("Unable to resolve host") == true -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        return@subscribe
                    }
                    it.message == "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                    it.message == "当前界面已改变" -> {
                        // 界面已改变时不提示
                    }
                    else -> {
                        Log.e("网络故障", it.message.toString())
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                }
                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * Unlike the other typed variants, its DNS branch does not return, so refresh_layout is reset
 * after every error too. Failed responses follow the same suppression rule as the other overloads,
 * with no isShow switch.
 */
private inline fun <T> Observable<ResponseWrapper<T>>.actionAllowNullForJs(thisActivity: BaseActivity, crossinline function: (T?) -> Unit, crossinline failFunction: (ResponseWrapper<T>) -> Unit, crossinline errorFunction: (Throwable) -> Unit) {
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") }
            .subscribe({

                if (it.is_guest) {
                    if (it.message == "此账号已在其他设备登录") thisActivity.toast(it.message)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                    if (commonX.currentActivity == thisActivity) function(it.data)
                } else {
                    if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else {
                        thisActivity.toast(it.message)
                    }
                    if (commonX.currentActivity == thisActivity) failFunction(it)
                }
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                when {
                    // errorFunction is called below for every error, DNS failures and the
                    // screen-changed error included.
                    it.message?.contains("Unable to resolve host") == true -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                    it.message == "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                    it.message == "当前界面已改变" -> {
                        // 界面已改变时不提示
                    }
                    else -> {
                        Log.e("网络故障", it.message.toString())
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                }
                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                errorFunction(it)
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * The module-visible typed entry point. Null data is allowed, and failFunction receives the
 * wrapper so the caller can read its message. A failed response is toasted unless the one-shot
 * no_toast flag or an active SuperSearchActivity search suppresses it. Network errors only toast
 * and log; neither callback runs for them.
 */
internal inline fun <T> Observable<ResponseWrapper<T>>.actionAllowNull(thisActivity: BaseActivity, crossinline function: (T?) -> Unit, crossinline failFunction: (ResponseWrapper<T>) -> Unit) {
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") }
            .subscribe({

                if (it.is_guest) {
                    if (it.message == "此账号已在其他设备登录") thisActivity.toast(it.message)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                    if (commonX.currentActivity == thisActivity) function(it.data)
                } else {
                    if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else {
                        thisActivity.toast(it.message)
                    }
                    if (commonX.currentActivity == thisActivity) failFunction(it)
                }
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                when {
                    it.message?.contains("Unable to resolve host") == true -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        // As in the isShow overload, this return skips the refresh_layout reset
                        // below.
                        return@subscribe
                    }
                    it.message == "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                    it.message == "当前界面已改变" -> {
                        // 界面已改变时不提示
                    }
                    else -> {
                        Log.e("网络故障", it.message.toString())
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                }
                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * Same as the overload above except for isSearch. When isSearch is true, a guest response does not
 * open re-login and falls through to the status check. This overload also leaves out the success
 * log.
 */
internal inline fun <T> Observable<ResponseWrapper<T>>.actionAllowNull(isSearch: Boolean, thisActivity: BaseActivity, crossinline function: (T?) -> Unit, crossinline failFunction: (ResponseWrapper<T>) -> Unit) {
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") }
            .subscribe({

                // For example, is_guest = true, status = false and isSearch = true goes to the
                // else branch and is toasted or suppressed there, then reaches failFunction.
                if (it.is_guest && !isSearch) {
                    if (it.message == "此账号已在其他设备登录") thisActivity.toast(it.message)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    if (commonX.currentActivity == thisActivity) function(it.data)
                } else {
                    if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else {
                        thisActivity.toast(it.message)
                    }
                    if (commonX.currentActivity == thisActivity) failFunction(it)
                }
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                when {
                    it.message?.contains("Unable to resolve host") == true -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        return@subscribe
                    }
                    it.message == "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                    it.message == "当前界面已改变" -> {
                        // 界面已改变时不提示
                    }
                    else -> {
                        Log.e("网络故障", it.message.toString())
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                }
                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * Runs without the screen-changed check in doOnNext and without a currentActivity check before the
 * callbacks, so function and failFunction run even after the user has moved to another screen. It
 * posts no MagicBus event and leaves refresh_layout alone. A guest response returns before any
 * callback runs.
 */
private inline fun <T> Observable<ResponseWrapper<T>>.direct(thisActivity: MagicBaseActivity, crossinline function: (T?) -> Unit, crossinline failFunction: () -> Unit, crossinline errorFunction: () -> Unit) {
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ProgressView.dismissProgress()
                if (it.is_guest) {
                    if (it.message == "此账号已在其他设备登录") thisActivity.toast(it.message)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                        return@subscribe
                    }
                    return@subscribe
                }
                // A response whose message is exactly the no-matching-product text counts as
                // success even when status is false. function then gets its data, which may be
                // null, as the check below allows.
                if (it.message == "没有找到对应的商品" || it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    function(it.data)
                } else {
                    thisActivity.toast(it.message)
                    ProgressView.dismissProgress()
                    failFunction()
                }
            }, {
                ProgressView.dismissProgress()
                // errorFunction runs first for every error, before the message checks. A DNS
                // failure then toasts and returns, skipping the final log.
                errorFunction()
                when {
                    it.message?.contains("Unable to resolve host") == true -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        return@subscribe
                    }
                    it.message == "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                    it.message == "当前界面已改变" -> {
                        // 界面已改变时不提示
                    }
                    else -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        Log.e("网络故障", it.message.toString())
                    }
                }
                NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * An activity-free variant over a raw JSON string. The runtime class of defaultValue tells
 * gFromJson what to build, and whether defaultValue is a Collection picks the fallback source when
 * data is null; its own value is never returned. There is no screen check and no guest handling. A
 * false status shows message through the string toast extension and then runs failFunction.
 */
fun <T : Any> Observable<String>.direct(defaultValue: T, successFunction: (T) -> Unit, failFunction: () -> Unit) {
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ProgressView.dismissProgress()
                NLog.e("okhttp_success", it)
                val responseWrapper = Gson().fromJson(it, ResponseWrapper::class.java)
                if (responseWrapper.status) {
                    // The fallback source for null data is an empty ArrayList when defaultValue is
                    // a Collection, otherwise an empty string. gFromJson decides what either
                    // becomes.
                    var source: Any = if (defaultValue is Collection<*>) ArrayList<Any>() else ""
                    if (responseWrapper.data != null) {
                        source = responseWrapper.data!!
                    }
                    // javaClass carries no generic element type. For example, defaultValue =
                    // arrayListOf<Item>() passes ArrayList::class.java, so how the elements are
                    // converted rests on gFromJson alone.
                    val data = source.gFromJson(defaultValue.javaClass)
                    NLog.e("okhttp_sucess", "已成功解析data——$data")
                    successFunction(data)
                } else {
                    responseWrapper.message.toast()
                    ProgressView.dismissProgress()
                    failFunction()
                }
            }, {
                ProgressView.dismissProgress()
                NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                // Errors end here with a log and failFunction but no toast. The subscription then
                // joins the current activity's subscriptionList, or a new list held by nothing
                // else when no activity is current.
                failFunction()
            })
            .addInList(commonX.currentActivity?.subscriptionList ?: arrayListOf())
}
