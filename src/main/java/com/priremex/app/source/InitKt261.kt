/*
 * Turns a ResponseWrapper reply for a BaseActivity into one of three outcomes: guest sessions go
 * to the re-login screen, successful replies reach function, and other replies are toasted and
 * sent to failFunction. Either callback runs only while this activity is still
 * commonX.currentActivity.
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
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun <T> BaseActivity.check(isNeedHideErrorPage: Boolean = true,
                          function: (data: T?) -> Unit, failFunction: (wrapper: ResponseWrapper<T>) -> Unit): Action1<ResponseWrapper<T>> {
    return Action1 { wrapper ->
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, this)
            @Suppress("CAST_NEVER_SUCCEEDS")
            commonX.loginForwardActivity = this as MagicBaseActivity
            startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (this !is HomeActivity) finish()
        } else if (wrapper.status) {
            // Null data is only logged; function is still called with null.
            if (wrapper.data == null) NLog.e("okhttp:data is null")

            if (commonX.currentActivity == this) {
                if (isNeedHideErrorPage) this.hideErrorPage()
                function(wrapper.data)
            }
        } else {
            // Clearing no_toast here makes it silence just the next failed reply.
            if ((this is SuperSearchActivity && state.isSearch) || no_toast) {
                no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, this)
            }
            if (commonX.currentActivity == this) {
                failFunction(wrapper)
            }
        }
        // This cleanup runs after all three branches, even when the callbacks were skipped.
        this.dismissProgressDialog()

        MagicBus.post(ActionStopRefresh())
        val mySwipeRefreshLayout = findViewById<View>(R.id.mySwipeRefreshLayout) as? SwipeRefreshLayout
        mySwipeRefreshLayout?.run { isRefreshing = false }
    }

}
