/*
 * Routes each ResponseWrapper reply for a MagicBaseActivity to re-login, function or failFunction,
 * then posts ActionStopRefresh and stops the swipe spinner whichever branch ran.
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
 * Same flow as init_csbg2, but T may be nullable, so null data is passed on to function.
 */
fun <T> MagicBaseActivity.check_csbg(isNeedHideErrorPage: Boolean = true,
                                   function: (data: T) -> Unit, isShowToast: Boolean = true, failFunction: () -> Unit): Action1<ResponseWrapper<T>> {
    return Action1 { wrapper ->
        if (wrapper.is_guest) {
            // Guests are toasted regardless of isShowToast, and the current screen is recorded in
            // commonX.loginForwardActivity before the re-login screen opens.
            ToastUtil.toast(wrapper.message, this)
            commonX.loginForwardActivity = this as MagicBaseActivity
            startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (this !is HomeActivity) finish()
        } else if (wrapper.status) {
            // Data that is null is only logged here, not filtered out.
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == this) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    hideErrorPage()
                }
                // The cast to the erased T does not reject null, so function may receive null
                // data.
                function(wrapper.data as T)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, this)
            }
            // failFunction is skipped when another activity is in front, but the toast above was
            // already shown.
            if (commonX.currentActivity == this) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        val mySwipeRefreshLayout = findViewById<View>(R.id.mySwipeRefreshLayout) as? SwipeRefreshLayout
        mySwipeRefreshLayout?.run { isRefreshing = false }
    }
}
