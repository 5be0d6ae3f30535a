/*
 * Wraps RxJava 1 Observables of server responses in activity-bound request helpers. Each helper
 * subscribes on the io scheduler, delivers on the Android main thread and routes the
 * ResponseWrapper to a success callback, a failure callback or an error handler. Most show the
 * activity's progress dialog before subscribing, dismiss it in both handlers and register the
 * Subscription in thisActivity.subscriptionList through addInList. Most also throw a Throwable
 * with a fixed message from doOnNext when commonX.currentActivity is no longer the caller; onError
 * recognises that message and skips its toast. The guest-aware helpers send the user to
 * YuFaDanReLoginActivity, and most helpers end by posting a MagicBus event and stopping a
 * swipe_fish_list SwipeRefreshLayout when the layout has one.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.gFromJson
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Takes a raw JSON String rather than a typed wrapper, so it parses ResponseWrapper itself and
 * converts body.data to T with gFromJson. It checks no guest flag, posts no MagicBus event,
 * touches no SwipeRefreshLayout, and does not pass its Subscription to addInList.
 */
private inline fun <reified T : Any> actionAsString(o: Observable<String>, thisActivity: MagicBaseActivity, crossinline function: (T) -> Unit, crossinline failFunction: () -> Unit, is_show_errorPage: Boolean = false, is_need_hide_hide_errorPage: Boolean = true) {
    thisActivity.showProgressDialog()
    o.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Throwing inside doOnNext turns this emission into an onError call, so the
                // success handler never sees a response that arrives after the user has moved to
                // another activity. The message text is the marker that onError compares against
                // to stay silent.
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // The dialog is dismissed before parsing, so a Gson failure below still leaves no
                // dialog on screen.
                thisActivity.dismissProgressDialog()
                // Parsing happens on the main thread because it sits after observeOn. In RxJava 1
                // an exception thrown here reaches the error lambda below.
                val body = Gson().fromJson(it, ResponseWrapper::class.java)
                if (body.status) {
                    val data: T = if (body.data != null)
                        // Builds T from three cases. Non-null data is converted by gFromJson. With
                        // null data and T a Collection type, for example List<Item>, an emptyList
                        // is cast to T, so the caller receives an empty list. Any other T is built
                        // by gFromJson from a bare Any().
                        gFromJson(body.data!! as Any, T::class.java) else if (Collection::class.java.isAssignableFrom(T::class.java)) emptyList<Any>() as T else gFromJson(Any(), T::class.java)
                    if (commonX.currentActivity == thisActivity) {
                        // The error page is hidden only when the flag is true, and always before
                        // the callback runs, so function can show it again if it needs to.
                        if (is_need_hide_hide_errorPage) {
                            thisActivity.hideErrorPage()
                        }
                        function(data)
                    }
                } else {
                    // On a false status the server message is shown as a Snackbar on the window's
                    // decor view with a do-nothing action button. This happens whether or not the
                    // caller is still current; only failFunction is gated.
                    Snackbar.make(thisActivity.window.decorView, body.message, Snackbar.LENGTH_LONG).setAction("确定") {}.show()
                    if (commonX.currentActivity == thisActivity) {
                        failFunction()
                    }
                }
            }, {
                thisActivity.dismissProgressDialog()
                // A null message falls back to the net_error string resource. The guard's own
                // Throwable is recognised by its message and produces no toast.
                if (it.message != "当前界面已改变") ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
            })
}

/**
 * Variant without a progress dialog. is_show_toast gates both the false-status toast and the error
 * toast. Its error handler posts ActionHttpError rather than ActionStopRefresh.
 */
private inline fun <reified T> actionNoProgress(observable: Observable<ResponseWrapper<T>>,
                                                thisActivity: MagicBaseActivity,
                                                crossinline function: (T) -> Unit,
                                                crossinline failFunction: () -> Unit,
                                                is_show_toast: Boolean = true,
                                                is_show_errorPage: Boolean = false,
                                                is_need_hide_errorPage: Boolean = true) {
    // addInList places the Subscription in thisActivity.subscriptionList, so the request stays
    // tied to the activity that started it.
    addInList(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // Guest responses are handled before status is read. Neither function nor
                // failFunction runs, and the refresh-stop steps at the end of this handler follow.
                if (it.is_guest()) {
                    ToastUtil.toast(it.message, thisActivity)
                    // The caller is recorded with setLoginForwardActivity before the login screen
                    // starts. The extra "action" to "logout" goes with the intent.
                    commonX.setLoginForwardActivity(thisActivity)
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    // HomeActivity stays open under the login screen. Any other caller is
                    // finished, so it is not left behind the login flow.
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        // A null payload is only logged here. The ?.let below keeps function,
                        // which takes a non-null T, from running.
                        NLog.e("okhttp:data is null")
                    }
                    if (commonX.currentActivity == thisActivity) {
                        if (is_need_hide_errorPage) {
                            thisActivity.hideErrorPage()
                        }
                        // function runs only while this activity is still current, after the error
                        // page is hidden when is_need_hide_errorPage is true, and only with data.
                        it.data?.let { data -> function(data) }
                    }
                } else {
                    if (is_show_toast) {
                        ToastUtil.toast(it.message, thisActivity)
                    }
                    // failFunction is skipped when the caller is no longer current, even though
                    // the toast above may already have shown.
                    if (commonX.currentActivity == thisActivity) {
                        failFunction()
                    }
                }
                // Runs after every onNext branch, the guest one included, so any listener waiting
                // for a refresh to end is always told.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
                if (it.message != "当前界面已改变") {
                    var message = (it.message ?: thisActivity.getString(R.string.net_error))
                    // The error text is logged under a fixed tag whether or not a toast follows.
                    Log.e("11111111", message)
                    if (is_show_toast)
                        ToastUtil.toast(message, thisActivity)
                }
                // Unlike the success path, this call is not gated on the current activity. It runs
                // for every error, the guard's included, so it can run after the user has left
                // thisActivity.
                failFunction()
            }),
            thisActivity.subscriptionList)
}

/**
 * Same routing as actionNoProgress, but with a progress dialog, and the false-status and error
 * toasts are always shown.
 */
private inline fun <reified T> action(observable: Observable<ResponseWrapper<T>>,
                                      thisActivity: MagicBaseActivity,
                                      crossinline function: (T) -> Unit,
                                      crossinline failFunction: () -> Unit,
                                      is_show_errorPage: Boolean = false,
                                      is_need_hide_errorPage: Boolean = true) {
    // Every path through either handler, the guest one too, ends with dismissProgressDialog.
    thisActivity.showProgressDialog()
    addInList(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                if (it.is_guest()) {
                    // The server message is toasted before the login screen opens, so the user
                    // sees why they left the page.
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.setLoginForwardActivity(thisActivity)
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    if (commonX.currentActivity == thisActivity) {
                        if (is_need_hide_errorPage) {
                            thisActivity.hideErrorPage()
                        }
                        // With a true status but null data, neither callback runs. The dialog and
                        // refresh are still cleared below.
                        it.data?.let { data -> function(data) }
                    }
                } else {
                    // No flag can silence this toast in this helper.
                    ToastUtil.toast(it.message, thisActivity)
                    if (commonX.currentActivity == thisActivity) {
                        failFunction()
                    }
                }
                // The bus event and refresh stop come before the dialog dismissal, so listeners
                // react while the dialog is still up.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
                thisActivity.dismissProgressDialog()
            }, {
                // Errors post ActionHttpError instead of ActionStopRefresh, so listeners can tell
                // a failed request from a finished one.
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
                thisActivity.dismissProgressDialog()
                if (it.message != "当前界面已改变")
                    ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
                // failFunction runs after the toast on every error, without the current-activity
                // check used on the success path.
                failFunction()
            }),
            thisActivity.subscriptionList)
}

/**
 * Passes nullable data through, so function runs even when data is null, and failFunction receives
 * the whole wrapper, message included. Its error handler posts ActionStopRefresh and calls no
 * callback.
 */
private inline fun <reified T> actionAllowNullNoProgress(//不显示进度框，请求结束后关闭SwipeRefreshLayout
                                                         observable: Observable<ResponseWrapper<T>>,
                                                         thisActivity: BaseActivity,
                                                         crossinline function: (T?) -> Unit,
                                                         crossinline failFunction: (ResponseWrapper<T?>) -> Unit) {
    addInList(observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    // Both activities are logged before throwing, which shows which screen took
                    // over when the guard fires.
                    Log.e("currentActivity", "${commonX.currentActivity}")
                    Log.e("thisActivity", "$thisActivity")
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                if (it.is_guest()) {
                    // The guest toast goes through com.example.lib_base.util.ToastUtil, not the
                    // com.game.rxhttp ToastUtil that the other branches use.
                    com.example.lib_base.util.ToastUtil.toast(it.message, thisActivity)
                    commonX.setLoginForwardActivity(thisActivity)
                    // Unlike the other helpers, the login screen is started here without the
                    // "action" extra.
                    thisActivity.startActivity<YuFaDanReLoginActivity>()
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    // The parsed data is logged on every true status, null included.
                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                    if (commonX.currentActivity == thisActivity) {
                        // function runs with it.data as it is, so callers must handle a null T.
                        function(it.data)
                    }
                } else {
                    //页面可控制是否弹出toast
                    if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                        // no_toast is one-shot. Suppressing one toast resets it to false, so the
                        // next failure toasts again unless the page sets it again. The reset also
                        // runs when the suppression came from SuperSearchActivity with
                        // state.isSearch() true.
                        thisActivity.no_toast = false
                    } else {
                        ToastUtil.toast(it.message, thisActivity)
                    }
                    if (commonX.currentActivity == thisActivity) {
                        // The wrapper is handed over whole, so failFunction can read the message
                        // or status itself.
                        failFunction(it)
                    }
                }
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                // Errors post ActionStopRefresh here too, not ActionHttpError, and failFunction is
                // not called.
                MagicBus.post(ActionStopRefresh())
                if (it.message != "当前界面已改变")
                    ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }),
            thisActivity.subscriptionList)
}

/**
 * Overload whose is_show flag gates only the false-status toast. The error toast in the second
 * lambda is always shown.
 */
private inline fun <reified T> actionAllowNull(observable: Observable<ResponseWrapper<T>>,
                                               thisActivity: BaseActivity,
                                               crossinline function: (T?) -> Unit,
                                               crossinline failFunction: (ResponseWrapper<T?>) -> Unit,
                                               is_show: Boolean,
                                               is_show_errorPage: Boolean = false,
                                               is_need_hide_errorPage: Boolean = true) {
    // Both handlers dismiss this dialog, on the guest path too.
    thisActivity.showProgressDialog()
    addInList(observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // Guest handling comes before the status check, so a guest response never reaches
                // function or failFunction.
                if (it.is_guest()) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.setLoginForwardActivity(thisActivity)
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    if (commonX.currentActivity == thisActivity) {
                        if (is_need_hide_errorPage) {
                            thisActivity.hideErrorPage()
                        }
                        // Unlike action, a true status with null data still reaches function,
                        // which receives null.
                        function(it.data)
                    }
                } else {
                    //页面可控制是否弹出toast
                    if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else {
                        // The toast shows only when no suppression applies and is_show is true.
                        // For example, with no_toast false and is_show false, nothing shows, yet
                        // failFunction below still runs.
                        if (is_show) {
                            ToastUtil.toast(it.message, thisActivity)
                        }
                    }
                    if (commonX.currentActivity == thisActivity) {
                        failFunction(it)
                    }
                }
                // The dialog is dismissed before ActionStopRefresh is posted, on every onNext
                // path.
                thisActivity.dismissProgressDialog()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                thisActivity.dismissProgressDialog()
                // No failure callback runs on error; the caller learns of it only through the
                // toast and the bus event.
                MagicBus.post(ActionStopRefresh())
                if (it.message != "当前界面已改变")
                    ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }),
            thisActivity.subscriptionList)
}

/**
 * With is_search true, guest responses skip the login redirect and are handled by status like any
 * other response.
 */
private inline fun <reified T> actionAllowNull(observable: Observable<ResponseWrapper<T>>,
                                               is_search: Boolean,
                                               thisActivity: BaseActivity,
                                               crossinline function: (T?) -> Unit,
                                               crossinline failFunction: (ResponseWrapper<T?>) -> Unit,
                                               is_show_errorPage: Boolean = false,
                                               is_need_hide_errorPage: Boolean = true) {
    thisActivity.showProgressDialog()
    addInList(observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // Example: is_search true and a guest response with status false goes to the else
                // branch, so its message is toasted and failFunction receives the wrapper. With
                // is_search false, the same response opens the login screen instead.
                if (it.is_guest() && !is_search) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.setLoginForwardActivity(thisActivity)
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    if (commonX.currentActivity == thisActivity) {
                        if (is_need_hide_errorPage) {
                            thisActivity.hideErrorPage()
                        }
                        // Null data is passed on, so search pages receive null rather than having
                        // the call skipped.
                        function(it.data)
                    }
                } else {
                    //页面可控制是否弹出toast
                    if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else {
                        ToastUtil.toast(it.message, thisActivity)
                    }
                    if (commonX.currentActivity == thisActivity) {
                        failFunction(it)
                    }
                }
                thisActivity.dismissProgressDialog()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                // Here the refresh event is posted before the dialog is dismissed, the reverse of
                // the onNext handler's order.
                MagicBus.post(ActionStopRefresh())
                thisActivity.dismissProgressDialog()
                if (it.message != "当前界面已改变")
                    ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }),
            thisActivity.subscriptionList)
}

/**
 *  请求出错时额外回调errorFunction，可选择是否显示进度框
 *
 */

private inline fun <reified T> actionAllowNullForJs(observable: Observable<ResponseWrapper<T>>,
                                                    thisActivity: BaseActivity,
                                                    crossinline function: (T?) -> Unit,
                                                    crossinline failFunction: (ResponseWrapper<T?>) -> Unit,
                                                    crossinline errorFunction: (Throwable) -> Unit,
                                                    should_show_progress_dialog: Boolean,
                                                    is_show_errorPage: Boolean = false,
                                                    is_need_hide_errorPage: Boolean = true) {
    // The dialog is shown only under this flag, and both handlers test the same flag before
    // dismissing, so the show and dismiss calls stay paired.
    if (should_show_progress_dialog) thisActivity.showProgressDialog()
    addInList(observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // Guest responses take the same redirect as in the other guest-aware helpers; the
                // progress flag does not change this.
                if (it.is_guest()) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.setLoginForwardActivity(thisActivity)
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    if (commonX.currentActivity == thisActivity) {
                        if (is_need_hide_errorPage) {
                            thisActivity.hideErrorPage()
                        }
                        // function runs with possibly null data while the caller is current, after
                        // the error page is optionally hidden.
                        function(it.data)
                    }
                } else {
                    //页面可控制是否弹出toast
                    if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else {
                        ToastUtil.toast(it.message, thisActivity)
                    }
                    if (commonX.currentActivity == thisActivity) {
                        failFunction(it)
                    }
                }
                // With the flag false, no dialog was shown and none is dismissed.
                if (should_show_progress_dialog) thisActivity.dismissProgressDialog()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                if (should_show_progress_dialog) thisActivity.dismissProgressDialog()
                MagicBus.post(ActionStopRefresh())
                // The guard's own Throwable is not toasted, but errorFunction below still receives
                // it.
                if (it.message != "当前界面已改变")
                    ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
                // errorFunction runs last, after the dialog, bus event, toast and refresh are
                // handled, for every error including the guard's.
                errorFunction(it)
            }),
            thisActivity.subscriptionList)
}


/**
 * Overload without is_show or is_search. Every false status toasts unless SuperSearchActivity
 * searching or no_toast suppresses it.
 */
private inline fun <reified T> actionAllowNull(observable: Observable<ResponseWrapper<T>>,
                                               thisActivity: BaseActivity,
                                               crossinline function: (T?) -> Unit,
                                               crossinline failFunction: (ResponseWrapper<T?>) -> Unit,
                                               is_show_errorPage: Boolean = false,
                                               is_need_hide_errorPage: Boolean = true) {
    thisActivity.showProgressDialog()
    addInList(observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // Every guest response redirects, since there is no is_search flag here.
                if (it.is_guest()) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.setLoginForwardActivity(thisActivity)
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    if (commonX.currentActivity == thisActivity) {
                        if (is_need_hide_errorPage) {
                            thisActivity.hideErrorPage()
                        }
                        // function receives it.data even when null; only the NLog line above marks
                        // that case.
                        function(it.data)
                    }
                } else {
                    //页面可控制是否弹出toast
                    if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else {
                        ToastUtil.toast(it.message, thisActivity)
                    }
                    if (commonX.currentActivity == thisActivity) {
                        failFunction(it)
                    }
                }
                // Cleanup runs after either callback, so a callback that opens a new dialog may
                // have it closed here.
                thisActivity.dismissProgressDialog()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                // The second lambda handles transport failures and the guard's Throwable alike;
                // only the toast tells them apart.
                thisActivity.dismissProgressDialog()
                MagicBus.post(ActionStopRefresh())
                if (it.message != "当前界面已改变")
                    ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }),
            thisActivity.subscriptionList)
}


/**
 * Combines the is_search guest bypass with an errorFunction that receives the Throwable. Unlike
 * actionAllowNullForJs, the progress dialog is always shown.
 */
private inline fun <reified T> actionAllowNullWithError(observable: Observable<ResponseWrapper<T>>,
                                                        is_search: Boolean,
                                                        thisActivity: BaseActivity,
                                                        crossinline function: (T?) -> Unit,
                                                        crossinline failFunction: (ResponseWrapper<T?>) -> Unit,
                                                        crossinline errorFunction: (Throwable) -> Unit,
                                                        is_show_errorPage: Boolean = false,
                                                        is_need_hide_errorPage: Boolean = true) {
    thisActivity.showProgressDialog()
    addInList(observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // is_search true lets a guest response fall through to status handling instead of
                // opening the login screen.
                if (it.is_guest() && !is_search) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.setLoginForwardActivity(thisActivity)
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    if (commonX.currentActivity == thisActivity) {
                        if (is_need_hide_errorPage) {
                            thisActivity.hideErrorPage()
                        }
                        // Null data passes through to function.
                        function(it.data)
                    }
                } else {
                    //页面可控制是否弹出toast
                    if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else {
                        ToastUtil.toast(it.message, thisActivity)
                    }
                    if (commonX.currentActivity == thisActivity) {
                        failFunction(it)
                    }
                }
                // Dismissal comes before ActionStopRefresh in the success path, the same as in
                // actionAllowNull.
                thisActivity.dismissProgressDialog()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                MagicBus.post(ActionStopRefresh())
                thisActivity.dismissProgressDialog()
                if (it.message != "当前界面已改变")
                    ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
                // errorFunction runs before the SwipeRefreshLayout is stopped, so the refresh
                // indicator is still on while the callback runs.
                errorFunction(it)
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }),
            thisActivity.subscriptionList)
}

/**
 * Overload with is_search. A guest response is redirected only when is_search is false; otherwise
 * status decides.
 */
private inline fun <reified T> actionAllowNull(observable: Observable<ResponseWrapper<T>>,
                                               is_search: Boolean,
                                               thisActivity: BaseActivity,
                                               crossinline function: (T?) -> Unit,
                                               crossinline failFunction: (ResponseWrapper<T?>) -> Unit,
                                               is_show_errorPage: Boolean = false,
                                               is_need_hide_errorPage: Boolean = true) {
    thisActivity.showProgressDialog()
    addInList(observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // Example: is_search false and a guest response always opens the login screen,
                // whatever its status.
                if (it.is_guest() && !is_search) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.setLoginForwardActivity(thisActivity)
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                } else if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    if (commonX.currentActivity == thisActivity) {
                        if (is_need_hide_errorPage) {
                            thisActivity.hideErrorPage()
                        }
                        // function gets it.data as is, null included.
                        function(it.data)
                    }
                } else {
                    //页面可控制是否弹出toast
                    if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else {
                        ToastUtil.toast(it.message, thisActivity)
                    }
                    if (commonX.currentActivity == thisActivity) {
                        failFunction(it)
                    }
                }
                thisActivity.dismissProgressDialog()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                // The bus event is posted first, then the dialog is dismissed, then the toast
                // shows.
                MagicBus.post(ActionStopRefresh())
                thisActivity.dismissProgressDialog()
                if (it.message != "当前界面已改变")
                    ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
            }),
            thisActivity.subscriptionList)
}


/**
 * Has no doOnNext guard, so both callbacks run even after the user has moved to another activity.
 * failFunction and errorFunction take no arguments.
 */
private inline fun <reified T> direct(observable: Observable<ResponseWrapper<T>>,
                                      thisActivity: MagicBaseActivity,
                                      crossinline function: (T?) -> Unit,
                                      crossinline failFunction: () -> Unit,
                                      crossinline errorFunction: () -> Unit) {
    thisActivity.showProgressDialog()
    addInList(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The dialog is dismissed first, before any branch, so the early return on the
                // guest path still leaves no dialog showing.
                thisActivity.dismissProgressDialog()
                if (it.is_guest()) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.setLoginForwardActivity(thisActivity)
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                    // The early return skips the status check, so a guest response never reaches
                    // function, failFunction or errorFunction.
                    return@subscribe
                }
                // A response whose message equals this exact text counts as a success even with a
                // false status, so function is called, usually with null data. Any other false
                // status toasts and goes to failFunction.
                if (it.message == "没有找到对应的商品" || it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    function(it.data)
                } else {
                    ToastUtil.toast(it.message, thisActivity)
                    failFunction()
                }
            }, {
                // errorFunction runs before the dialog is dismissed and before any toast.
                errorFunction()
                thisActivity.dismissProgressDialog()
                // No guard runs in this helper, so this comparison only filters a Throwable with
                // that message coming from the source observable.
                if (it.message != "当前界面已改变")
                    ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
            }),
            thisActivity.subscriptionList)
}

/**
 * Extension on a raw JSON stream with no dialog. Only a true status reaches successFunction; a
 * false status or an error reaches failFunction.
 */
inline fun <reified T : Any> Observable<String>.direct(defaultValue: T, crossinline successFunction: (T) -> Unit, crossinline failFunction: () -> Unit) {
    // The Subscription goes to the current activity's subscriptionList, or to a new ArrayList that
    // nothing else holds when no activity is current.
    addInList(
            subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Parsing happens in onNext. In RxJava 1 a Gson exception thrown here is
                        // passed to the error lambda, so malformed JSON ends in failFunction.
                        val body = Gson().fromJson(it, ResponseWrapper::class.java)
                        if (body.status) {
                            // defaultValue is used only for its runtime class and is never passed
                            // back itself. Non-null data is converted to that class. With null
                            // data and a Collection default, an empty ArrayList is converted, so
                            // the caller gets an empty collection.
                            successFunction(gFromJson(if (body.data != null) body.data!! else if (defaultValue is Collection<*>) arrayListOf<Nothing>() else "", defaultValue::class.java))
                        } else failFunction()
                    }, { failFunction() }),
            commonX.currentActivity?.subscriptionList ?: ArrayList()
    )
}

/**
 * Checks neither status nor the guest flag. Every response that reaches onNext with data goes to
 * function; one without data goes to failFunction.
 */
private inline fun <reified T> actionWithCode(observable: Observable<ResponseWrapper<T>>,
                                              thisActivity: MagicBaseActivity,
                                              crossinline function: (T) -> Unit,
                                              crossinline failFunction: () -> Unit,
                                              is_show_errorPage: Boolean = false,
                                              is_need_hide_errorPage: Boolean = true) {
    // The dialog is shown here and dismissed at the end of both handlers.
    thisActivity.showProgressDialog()
    addInList(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // When the caller is no longer current, neither callback runs, but the bus event,
                // refresh stop and dismissal below still happen.
                if (commonX.currentActivity == thisActivity) {
                    if (is_need_hide_errorPage) {
                        thisActivity.hideErrorPage()
                    }
                    // The !! follows the null check on the same line, so it cannot fail unless
                    // data changes between the two reads.
                    if (it.data != null) function(it.data!!) else failFunction()
                }
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
                // The dialog is dismissed last, after the bus event and refresh stop, the same
                // order as in action.
                thisActivity.dismissProgressDialog()
            }, {
                // Errors post ActionHttpError and toast, but neither failFunction nor function
                // runs, so callers see transport errors only through the bus and the toast.
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.swipe_fish_list) as? SwipeRefreshLayout)?.isRefreshing = false
                thisActivity.dismissProgressDialog()
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message
                            ?: thisActivity.getString(R.string.net_error), thisActivity)
                }
            }),
            thisActivity.subscriptionList)
}
