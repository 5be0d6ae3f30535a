/*
 * Processes a parsed ResponseWrapper as an RxJava Action1 in three branches. A guest flag forces
 * logout through the re-login screen. A true status delivers data to function if this activity is
 * still current. Otherwise the message is toasted and failFunction runs under the same
 * current-activity check. Refresh-stop signalling and progress-dialog dismissal follow in every
 * branch.
 */
package com.priremex.app.source

import android.app.Activity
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

class ResponseCallback413<T>(private val thisActivity: MagicBaseActivity,
                             private val isNeedHideErrorPage: Boolean,
                             private val function: (T?) -> Unit,
                             private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // A null is_guest is not equal to true, so it is treated as a normal response.
        if (t.is_guest ==true){
            ToastUtil.toast(t.message,thisActivity)
            // The activity is stored in commonX so the re-login flow can refer back to it.
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (t.status) {
            // A null payload is only logged, never rejected.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Both hiding the error page and calling function wait on this check; if another
            // activity has become current, nothing is delivered.
            if (commonX.currentActivity==(thisActivity as Activity)){
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function.invoke(t.data)
            }

        } else {
            // Shown even when the current-activity check below fails.
            ToastUtil.toast(t.message, thisActivity)

            if (commonX.currentActivity==(thisActivity as Activity)){
                failFunction.invoke()
            }

        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity as Activity).findViewById<View>(R.id.list_refreshLayout)?.apply {
            (this as? SwipeRefreshLayout)?.isRefreshing=false
        }
        // Runs after the spinner is stopped, regardless of which branch was taken.
        thisActivity.dismissProgressDialog()
    }


}
