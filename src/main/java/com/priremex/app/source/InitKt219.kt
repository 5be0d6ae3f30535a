/*
 * Turns a ResponseWrapper into UI work for one BaseActivity along one of three branches: a guest
 * response opens YuFaDanReLoginActivity, a successful response passes its data to `function`, and
 * a failed response passes the whole wrapper to `failFunction`. The callbacks run only while
 * commonX.currentActivity is still the bound activity. Every branch then closes the dialog, posts
 * ActionStopRefresh and stops the spinner.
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

class InitKt219<T>(private val thisActivity: BaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (T?) -> Unit,
                   private val failFunction: (ResponseWrapper<T>?) -> Unit)
    : Action1<ResponseWrapper<T>> {
    override fun call(watch: ResponseWrapper<T>) {
        // A guest response opens re-login; no callback runs, but the indicator cleanup does.
        if (watch.is_guest()) {
            ToastUtil.toast(watch.message,thisActivity)
            // Records which activity sent the user to re-login.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other activity is finished.
            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        }
        else if (watch.status) {
            // Null data is only logged; `function` still runs and receives null.
            if (watch.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                function.invoke(watch.data)
            }
        } else {
            // `&&` binds tighter than `||`, so the toast is skipped for a SuperSearchActivity
            // whose state.isSearch() holds, or for any activity with no_toast set. Resetting
            // no_toast means it silences one toast only.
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
