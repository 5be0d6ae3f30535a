/*
 * Handles ResponseWrapper replies for a MagicBaseActivity in the same guest, success and failure
 * order as check, but failFunction gets no arguments, isShowToast controls the failure toast and
 * no progress dialog is dismissed.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * function takes non-null T, so a successful reply with null data is logged, then skips
 * function.
 */
fun <T : Any> MagicBaseActivity.init_csbg2(isNeedHideErrorPage: Boolean = true,
                                        function: (data: T) -> Unit, isShowToast: Boolean = true, failFunction: () -> Unit): Action1<ResponseWrapper<T>> {
    return Action1 { wrapper ->
        if (wrapper.is_guest) {
            // The guest toast ignores isShowToast.
            ToastUtil.toast(wrapper.message, this)
            commonX.loginForwardActivity = this as MagicBaseActivity
            startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other screen finishes behind the re-login screen.
            if (this !is HomeActivity) finish()
        } else if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            // When another activity is in front, both function and failFunction are skipped, yet
            // the refresh reset below still runs.
            if (commonX.currentActivity == this) {
                if (isNeedHideErrorPage) {
                    hideErrorPage()
                }
                wrapper.data?.let { function(it) }
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, this)
            }
            if (commonX.currentActivity == this) {
                failFunction()
            }
        }
        // A MagicBaseActivity may lack mySwipeRefreshLayout; the as? cast then yields null and the
        // spinner step is skipped.
        MagicBus.post(ActionStopRefresh())
        val mySwipeRefreshLayout = findViewById<View>(R.id.mySwipeRefreshLayout) as? SwipeRefreshLayout
        mySwipeRefreshLayout?.run { isRefreshing = false }
    }
}
