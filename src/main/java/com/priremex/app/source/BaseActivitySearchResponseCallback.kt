/*
 * Routes a ResponseWrapper for a BaseActivity much like ActivityResponseCallback. It passes data
 * to function as a nullable T and hands the whole wrapper to failFunction. It can also skip the
 * toast for a single failure. With isSearch true, a guest reply is not redirected. After any case
 * it dismisses the progress dialog, posts ActionStopRefresh and stops the swipe refresh.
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
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class BaseActivitySearchResponseCallback<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val isNeedHideErrorPage: Boolean, private val function: (data: T?) -> Unit, private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit, private val errorFunction: (e: Throwable) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        run loop@ {
            // When isSearch is true a guest reply is not redirected; it falls through to the
            // status branches like any other reply.
            if (wrapper.is_guest && !isSearch) {
                ToastUtil.toast(wrapper.message, thisActivity)
                // This activity is recorded in commonX.loginForwardActivity before the login
                // screen starts with action=logout.
                commonX.loginForwardActivity = thisActivity
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // HomeActivity stays open; any other activity is finished behind the login screen.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
            } else if (wrapper.status) {
                // A null data is logged and then passed unchanged, since function takes T? here.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // function runs only while thisActivity is still current; hideErrorPage is called
                // first when isNeedHideErrorPage is set.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    function(wrapper.data)
                }
            }else{
                // If either condition holds, the toast is skipped and no_toast is reset to false,
                // so setting no_toast silences only the next failed reply.
                if ((thisActivity is SuperSearchActivity&& state.isSearch()) || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                }else {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                // failFunction gets the whole wrapper, including status and message, but only
                // while thisActivity is still current.
                if (commonX.currentActivity == thisActivity) {
                    failFunction(wrapper)
                }
            }

        }
        // This cleanup runs after success and failure, and after the guest redirect too.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
