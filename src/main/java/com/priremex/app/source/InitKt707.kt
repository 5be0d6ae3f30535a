/*
 * Handles one decoded ResponseWrapper for a BaseActivity request, with the same branches as
 * InitKt704: guest responses force a logout to the re-login screen, successes go to function and
 * failures toast and go to failFunction. Success and failure callbacks need the requester to still
 * be commonX.currentActivity. Afterwards the optional progress dialog is dismissed and both
 * refresh signals are cleared.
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

internal class InitKt707<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<T>) -> Unit,
    private val shouldShowProgressDialog : Boolean,
    private val errorFunction : (Throwable) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        // The guest path also reaches the cleanup at the end, so the dialog and refresh are
        // stopped there.
        if (it.is_guest) {
            // The guest toast is always shown, unlike the failure toast, which no_toast can mute.
            ToastUtil.toast(it.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (it.status) {
            // Null data is logged but not treated as a failure; function receives null through the
            // cast.
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                function.invoke(it.data as T)
            }
        } else {
            //搜索页或已设置不提示时，跳过本次提示
            if (((thisActivity is SuperSearchActivity) && state.isSearch()) || thisActivity.no_toast) {
                // Clearing no_toast here limits the suppression to a single failed response.
                thisActivity.no_toast = false
            }else{
                ToastUtil.toast(it.message ,thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke(it)
            }
        }
        if(shouldShowProgressDialog){
            thisActivity.dismissProgressDialog()
        }
        // ActionStopRefresh goes out on MagicBus, while the local view is stopped directly only if
        // id_swipe_refresh is a SwipeRefreshLayout.
        MagicBus post (ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.id_swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
