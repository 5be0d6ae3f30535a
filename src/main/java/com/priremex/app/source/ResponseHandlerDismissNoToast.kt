/*
 * Dispatches one ResponseWrapper to three outcomes. A guest response sends the user to the
 * re-login screen with action "logout". A successful one passes its data to function. A failed one
 * calls failFunction. Both callbacks run only while commonX.currentActivity is still this
 * activity, so results for a screen the user left are dropped. Shared cleanup follows every
 * outcome: a stop-refresh event, the swipe spinner and the progress dialog.
 */
package com.priremex.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * A failed response always shows its toast. The progress dialog is closed after any response.
 */
class ResponseHandlerDismissNoToast<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage : Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // The guest check comes before status, so a guest response never reaches function or
        // failFunction, even if status is true.
        if (wrapper.is_guest){
            //游客 需要重新登录
            ToastUtil.toast(wrapper.message,activity)
            // The activity is stored in commonX before the re-login screen starts.
            commonX.loginForwardActivity = activity
            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays on the back stack; any other screen is finished.
            if (activity !is HomeActivity){
                activity.finish()
            }
        }else{
            if (wrapper.status) {
                // Null data is only logged; function still receives null through the unchecked
                // cast.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == activity) {
                    // The inner check repeats this one, so hideErrorPage runs exactly when
                    // isNeedHideErrorPage is true.
                    if (isNeedHideErrorPage) {
                        if (isNeedHideErrorPage) activity.hideErrorPage()
                    }
                    function(wrapper.data as T)
                }
            } else {
                ToastUtil.toast(wrapper.message, activity)
                // The toast above shows even after the user navigated away, but failFunction does
                // not.
                if (commonX.currentActivity == activity) failFunction()
            }
        }
        // Runs after all three branches, including the guest path that finished the activity.
        MagicBus.post(ActionStopRefresh())
        val view = activity.findViewById<View>(R.id.swipeRefresh)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }
        activity.dismissProgressDialog()
    }
}
