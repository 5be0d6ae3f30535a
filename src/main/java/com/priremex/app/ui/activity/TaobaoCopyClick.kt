/*
 * Handles a click by fetching a command for the current product and copying a formatted text built
 * from its code to the clipboard, behind the shared one-second debounce. Without a token it opens
 * the relogin screen. Otherwise, if the auth check on the stored user profile passes, it calls
 * getCommand on the io scheduler and handles the result on the main thread. A guard in doOnNext
 * turns a response that arrives after the user has left the screen into an error, and the error
 * handler recognises that error by its message and drops it quietly.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.internals.AnkoInternals
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TaobaoCopyClick (private val clickedView: View, private val activity: Commodity2Activity) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 1000) {
            NLog.e("singleClick" , System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            
            // pushEvent runs before the token check, so it is called whether or not the request is
            // made.
            activity.pushEvent("fuzhi_tb")
            // An empty token starts the relogin screen with no extras, and no request is sent.
            if (NetSource.token.isEmpty()) {
                AnkoInternals.internalStartActivity(
                    activity,
                    YuFaDanReLoginActivity::class.java,
                    arrayOfNulls<Pair<String, Any>?>(0) as Array<out Pair<String, *>>
                )
            } else if (activity.checkTaobaoAuth((state.userProfileData))) {
                val observable =
                    activity.api.getCommand((state.commonProductData))
                // act and the two flags are fixed here; the callbacks below only read them.
                var act: MagicBaseActivity = activity
                val isNeedHideErrorPage = true
                val isShowToast = true
                var dispose: Subscription = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).doOnNext(object: Action1<ResponseWrapper<CommandData?>> {
                        override fun call(it: ResponseWrapper<CommandData?>) {
                            // drop the response if the user has left the requesting screen
                            if (commonX.currentActivity != act) {
                                // Throwing here sends the stream to the error callback instead of
                                // the success one; the error handler compares its message with
                                // this same string.
                                throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") as kotlin.Throwable
                            }
                        }
                    }).subscribe((object :
                        Action1<ResponseWrapper<CommandData?>> {
                        override fun call(t: ResponseWrapper<CommandData?>) {
                            fun cmdEmit(e: ResponseWrapper<CommandData?>) {
                                // For a guest response, the server message is shown, act is saved
                                // as the screen to return to, relogin opens with action=logout,
                                // and act closes unless it is HomeActivity. The early return skips
                                // the refresh-stop steps at the end.
                                if (e.is_guest()) {
                                    ToastUtil.toast(e.getMessage(), act)
                                    commonX.loginForwardActivity = act
                                    AnkoInternals.internalStartActivity(
                                        act,
                                        YuFaDanReLoginActivity::class.java,
                                        arrayOf("action" to "logout")
                                    )
                                    if (act !is HomeActivity) {
                                        act.finish()
                                    }
                                    return
                                } else if (e.status) {
                                    if (e.data == null) NLog.e("okhttp:data is null")
                                    // The UI is updated only if act is still the current activity
                                    // and data is present; null data is only logged.
                                    if ((commonX.currentActivity == act) && e.data != null) {
                                        if (isNeedHideErrorPage)
                                            act.hideErrorPage()
                                        activity.commandData = e.data!!
                                        activity.commandData?.run {
                                            var tip: String = activity.getString(R.string.taobao_link)
                                            // The placeholder in the taobao_link string is
                                            // replaced by the code, then "1" is prepended and "/"
                                            // appended. For example, a template A<placeholder>B
                                            // with code K gives 1AKB/.
                                            var temp = "1"+tip.replace("\uff5b\u6dd8\u53e3\u4ee4\uff5d", code)+ "/"
                                            ClipboardManager(activity).copyInClipboard(temp)
                                            // clipText and clipTextBySelf get the same text.
                                            state.clipText = temp
                                            state.clipTextBySelf = temp //记录拷贝过的
                                            com.example.lib_base.util.ToastUtil.toast(activity.getString(R.string.copy_success), activity)
                                        }
                                    }
                                } else {
                                    if (isShowToast) ToastUtil.toast(e.getMessage(), act)
                                    if (commonX.currentActivity == act) {
                                    }
                                }
                                // Every non-guest response ends by posting ActionStopRefresh and
                                // stopping the swipe_refresh_layout spinner, if act has one.
                                MagicBus.post(ActionStopRefresh())
                                (act.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing =
                                    false
                            }

                            cmdEmit(t)
                        }
                    }), (object : Action1<Throwable?> {
                        override fun call(e: Throwable?) {
                            // Every error, including the left-screen one, posts ActionHttpError
                            // and stops the spinner before the early return that skips the toast.
                            MagicBus.post(ActionHttpError())
                            (act.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing =
                                false
                            if (e?.message == "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") return
                            // A throwable with no message falls back to the net_error string.
                            val errorMsg: String =
                                e?.message ?: act.getString(R.string.net_error)
                            Log.e("11111111", errorMsg)
                            if (isShowToast) ToastUtil.toast(errorMsg, act)
                        }
                    }))

                // The subscription is kept in act.subscriptionList together with the activity's
                // other subscriptions.
                dispose.addInList(act.subscriptionList)
            }
        }
    }
}
