/*
 * Loads the next page of items for JbHomeTabOneFragment, using the fragment's sort_name, sort and
 * next cursor. An empty cursor means there are no more pages, so nothing is requested. Otherwise
 * getJdJingxuan runs on the IO scheduler and its result is handled on the main thread. The
 * successful result either redirects a guest to the login screen, appends the page and advances
 * the cursor, or pauses further loading. Both the success and the error paths stop the
 * swipe-refresh spinner. The subscription is added to the host activity's subscriptionList.
 */
package com.priremex.app.ui.jd.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class JbHomeTabOneFragmentLoadMore(val fragment: JbHomeTabOneFragment) : () -> Any {
    /**
     * Adding empty lists leaves both the adapter and goodList unchanged, so this branch only ends
     * the load.
     */
    override operator fun invoke() = if (fragment.next.isEmpty()) {
        fragment.superSearchRecyclerAdapter.addAll(emptyList())
        fragment.goodList.addAll(emptyList())
    } else {
        run {
            fragment.set_loading(false)
            val isNeedHideErrorPage = true
            val isShowToast = true
            val myxApi = fragment.api.getJdJingxuan(fragment.sort_name, fragment.sort, fragment.next)
            // The host activity must be a MagicBaseActivity, otherwise this cast throws.
            val activityContext = fragment.requireActivity() as MagicBaseActivity
            myxApi
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // If the user has left the screen before the response arrives, the throw
                    // routes the result to the error handler instead of the success handler. That
                    // handler recognises the message and shows no toast.
                    if (commonX.currentActivity != activityContext)
                        throw Throwable("当前界面已改变")
                }.subscribe({
                    // A guest response sends the user to YuFaDanReLoginActivity with action=logout
                    // and returns early, so the refresh spinner is not stopped on this path.
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, activityContext)
                        commonX.loginForwardActivity = activityContext
                        AnkoInternals.internalStartActivity(activityContext, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                        // HomeActivity stays open. Any other host is closed after the relogin
                        // screen starts.
                        if (activityContext !is HomeActivity)
                            activityContext.finish()
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        // When data is null the response is only logged: the cursor does not move
                        // and no items are added.
                        if (commonX.currentActivity == activityContext && it.data != null) {

                            if (isNeedHideErrorPage) {
                                activityContext.hideErrorPage()
                            }

                            val data = it.data!!

                            // The next call requests the page after this one. If the server
                            // returns an empty next, later calls take the no-op branch above.
                            fragment.next = data.next
                            fragment.superSearchRecyclerAdapter.addAll(data.items)
                            fragment.goodList.addAll(data.items)
                        }
                    } else {
                        if (isShowToast) {
                            ToastUtil.toast(it.message, activityContext)
                        }
                        // A failed status stops further loading through pauseMore.
                        fragment.superSearchRecyclerAdapter.pauseMore()
                        if (commonX.currentActivity == activityContext) {
                        }
                    }
                    MagicBus.post(ActionStopRefresh())
                    val refresh = activityContext.findViewById<View>(R.id.base_swipe_refresh) as? SwipeRefreshLayout
                    refresh?.isRefreshing = false
                }, {
                    MagicBus.post(ActionHttpError())
                    val refresh = activityContext.findViewById<View>(R.id.base_swipe_refresh) as? SwipeRefreshLayout
                    refresh?.isRefreshing = false
                    if (it.message != "当前界面已改变") {
                        // A throwable without a message falls back to the net_error string
                        // resource.
                        val msg = if (it.message == null) activityContext.getString(R.string.net_error) else it.message!!
                        Log.e("11111111", msg)
                        if (isShowToast) {
                            ToastUtil.toast(msg, activityContext)
                        }
                    }
                    // Any error, including the screen-changed case, pauses further loading.
                    fragment.superSearchRecyclerAdapter.pauseMore()
                }).addInList(activityContext.subscriptionList)
        }
    }
    }
