/*
 * Response handler for a BaseActivity with an extra isSearch switch that decides whether guest
 * responses force a logout. Non-guest responses, and guest ones when isSearch is true, follow the
 * status flag. Success calls function and failure calls failFunction, each only while commonX
 * still reports this activity as current. Dialog, bus and spinner cleanup follows on every path.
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

class InitKt57<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // With isSearch true, a guest response is handled by status instead. For example, is_guest
        // true with status false toasts and calls failFunction rather than logging out.
        if (wrapper.is_guest && !isSearch) {
            ToastUtil.toast(wrapper.message, thisActivity)
            //todo 强行登出用的
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

            // Only activities other than HomeActivity are finished after the re-login screen
            // starts.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {
            if (wrapper.status) { // 真true表示真success
                // Null data only produces a log line, and function is still called with null.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                    function(wrapper.data)
                }
            } else {
                // This checks state.isSearch(), not the isSearch field. The || binds last, and
                // no_toast is reset so it suppresses one toast only.
                if (thisActivity is SuperSearchActivity && state.isSearch() || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else
                    ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.getCurrentActivity() == thisActivity) failFunction(wrapper)
            }
        }

        // These resets run after every branch, so indicators stop on guest, success and failure
        // alike.
        thisActivity.dismissProgressDialog()

        MagicBus.post(ActionStopRefresh())
        val refreshLayout = thisActivity.findViewById<View>(R.id.id_swipe)
        if (refreshLayout is SwipeRefreshLayout) {
            refreshLayout.isRefreshing = false
        }
    }
}
