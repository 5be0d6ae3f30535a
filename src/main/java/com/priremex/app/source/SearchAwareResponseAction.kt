/*
 * Handles a server response for one activity with search-specific rules. A guest response triggers
 * the logout to re-login only when isSearch is false; during a search it falls through to the
 * status check. Success passes the possibly null data straight to a nullable callback. Failure
 * passes the whole wrapper to the fail callback, so the caller gets its message and status. Every
 * path ends by dismissing the progress dialog and stopping refresh.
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
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SearchAwareResponseAction<T>(
    private val thisActivity: BaseActivity,
    private val isSearch:Boolean,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (responseWrapper.is_guest()&&!isSearch) {
            ToastUtil.toast((responseWrapper as ResponseWrapper<Any>).message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (responseWrapper.status) {
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.getCurrentActivity() == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }

                function.invoke(responseWrapper.data)


            }
        } else {
            // The toast is skipped on a search activity in search state or when no_toast is set.
            // Because no_toast is cleared here, it suppresses only the next failure toast.
            if ((thisActivity is SuperSearchActivity&&state.isSearch())||thisActivity.no_toast) {
                thisActivity.no_toast=false
            } else {
                ToastUtil.toast((responseWrapper as ResponseWrapper<Any>).message, thisActivity)
            }
            if (commonX.getCurrentActivity() == thisActivity) {
                // No fail callback runs if another activity is now current.
                failFunction.invoke(responseWrapper)
            }


        }
        // Cleanup runs after success and failure, and after the guest redirect above.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.activity_swipe_refresh)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }

    }
}
