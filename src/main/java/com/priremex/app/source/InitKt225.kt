/*
 * Routes a ResponseWrapper for one BaseActivity along one of three branches: a guest response
 * opens YuFaDanReLoginActivity, a success hands its data to `function`, and a failure may toast
 * and hands the whole wrapper to `failFunction`. Both callbacks fire only while
 * commonX.currentActivity is the bound activity, so a screen the user has left gets no callback.
 * Afterwards every branch closes the dialog, posts ActionStopRefresh and stops the swipe-refresh
 * spinner.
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

class InitKt225<T>(private val thisActivity: BaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (T?) -> Unit,
                   private val failFunction: (ResponseWrapper<T>?) -> Unit)
    : Action1<ResponseWrapper<T>> {
    override fun call(watch: ResponseWrapper<T>) {
        // Guest response: show the message and open re-login, skipping callbacks but not the
        // indicator cleanup.
        if (watch.is_guest()) {
            ToastUtil.toast(watch.message, thisActivity)
            // Stores the activity that triggered re-login in commonX.loginForwardActivity.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only HomeActivity survives; any other activity is finished.
            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (watch.status) {
            // Null data is logged but not treated as failure; `function` receives null.
            if (watch.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                function.invoke(watch.data)
            }
        } else {
            // Precedence groups this as `(SuperSearchActivity && state.isSearch()) || no_toast`.
            // Either case skips the toast, and clearing no_toast makes it apply to a single
            // response.
            if (thisActivity is SuperSearchActivity && state.isSearch() || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else ToastUtil.toast(watch.message,thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke(watch)
            }
        }
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
    }

}
