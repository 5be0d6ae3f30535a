/*
 * Handles a parsed ResponseWrapper for one screen in three cases. A guest response sends the user
 * to YuFaDanReLoginActivity. A status-true response hands data to function. A status-false
 * response may toast the server message and hands the whole wrapper to failFunction. Both
 * callbacks run only while thisActivity is still commonX.currentActivity. Every case ends by
 * hiding the progress dialog, posting ActionStopRefresh and stopping the swipe refresh.
 */
package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

internal class InitKt186<T> (
        private val thisActivity: BaseActivity,
        private val function: (T?) -> Unit,
        private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // Guest responses also get the progress dismissal and refresh reset below.
        if (responseWrapper.`is_guest`) {
            // Only this exact server message is shown; other guest responses switch screens
            // without a toast.
            if (responseWrapper.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, responseWrapper.message, Toast.LENGTH_SHORT).show()
            }
            // The activity is recorded in shared commonX state before the re-login screen starts
            // with its action extra set to logout.
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open, and any other screen is finished so it does not stay under
            // the re-login screen.
            if (thisActivity is HomeActivity) {
            } else {
                thisActivity.finish()
            }

        } else {
            if (responseWrapper.status) {
                if (responseWrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)
                if (commonX.currentActivity == thisActivity) {
                    function(responseWrapper.data)
                }
            } else {

                // no_toast mutes one failure toast. It is cleared whenever this branch runs,
                // including when a searching SuperSearchActivity was the reason for the silence.
                if ((thisActivity is SuperSearchActivity && (thisActivity as SuperSearchActivity).isSearch) || thisActivity.no_toast) {
                    thisActivity.no_toast = false

                } else {
                    Toast.makeText(thisActivity, responseWrapper.message, Toast.LENGTH_SHORT).show()
                }
                if (commonX.currentActivity == thisActivity) {
                    failFunction(responseWrapper)
                }

            }
        }

        // Cleanup runs after the callbacks, for success, failure and guests alike.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout?
        swipeRefreshLayout?.isRefreshing = false
    }
}
