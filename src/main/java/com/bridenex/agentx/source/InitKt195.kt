/*
 * Handles a parsed response for one activity, the same way as InitKt192 but targeting the
 * recycler_product_detail_sns refresh view. A guest response routes to re-login, and the status
 * flag picks the success or failure path. Every branch finishes by posting a stop-refresh event,
 * resetting the spinner and dismissing the progress dialog.
 */
package com.bridenex.agentx.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt195<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {


    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest responses also reach the bus event, refresh reset and progress dismissal below.
        if (wrapper.is_guest) {
            // Only the other-device login message is toasted. Any other guest message skips
            // straight to re-login.
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            // The activity is recorded as the login forward target, and the re-login screen is
            // started with the action extra set to logout.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept open, while other screens close behind the re-login screen.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else {
            if (wrapper.status) {

                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                if (commonX.currentActivity == thisActivity) {
                    // The cast is unchecked and allows null, so function may receive null when
                    // data is missing.
                    @Suppress("UNCHECKED_CAST")
                    function.invoke(wrapper.data as T)
                }

            } else {
                thisActivity.toast(wrapper.message)
                // The failure toast always appears, but failFunction runs only if this activity is
                // still in front.
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()

    }

}
