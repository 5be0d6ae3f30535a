/*
 * Handles a ResponseWrapper for a MagicBaseActivity with the same guest, success and failure
 * branches as the BaseActivity versions, but failFunction takes no arguments and the failure
 * message is always toasted. function and failFunction run only while this activity is current.
 * Cleanup runs on every branch, in this order: ActionStopRefresh is posted, the spinner stops,
 * then the progress dialog is dismissed.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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

class InitKt336<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T)->Unit,
    private val failFunction:()-> Unit
):Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        // Guest responses also get the refresh and dialog cleanup below; HomeActivity stays open,
        // others finish.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.setLoginForwardActivity(activity)
            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (activity !is HomeActivity)activity.finish()
        } else if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            //若当前界面不是回调页面，则不需要执行后续方法
            if (commonX.getCurrentActivity() == activity) {
                if (isNeedHideErrorPage) activity.hideErrorPage()
                // Null data is logged above and then passed on to function.
                function(wrapper.data as T)
            }
        } else {
            // There is no no_toast or search-state check on this path, so every non-guest failure
            // shows wrapper.message.
            ToastUtil.toast(wrapper.message, activity)
            //若当前界面不是回调页面，则不需要执行后续方法
            if (commonX.getCurrentActivity() == activity) {
                failFunction()
            }
        }
        // Cleanup comes after the branch callbacks, so the spinner and dialog stay visible while
        // function or failFunction is running.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.gen_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
    }
}
