/*
 * Routes a parsed response on a BaseActivity. Guests are sent to re-login with a logout action,
 * and every screen but HomeActivity is closed. A successful status passes the possibly null data
 * to the success callback. A failed status may toast the server message and then passes the whole
 * wrapper to the failure callback. Both callbacks run only while this activity is current, and
 * every branch ends by dismissing progress, posting stop-refresh and stopping the spinner.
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

class InitAction183<T>(
        private val thisActivity: BaseActivity,
        private val function: (T?)->Unit,
        private val failFunction: (ResponseWrapper<T>)->Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(answer:ResponseWrapper<T>) {
        // Guest responses also reach the cleanup at the end, so progress and refresh state are
        // reset.
        if (answer.is_guest){
            // Only the message about a login on another device is toasted; the redirect happens
            // for any guest response.
            if (answer.message == "此账号已在其他设备登录"){
                Toast.makeText(thisActivity, answer.message, Toast.LENGTH_SHORT).show()
            }
            commonX.setLoginForwardActivity(thisActivity)
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (answer.status){
            if (answer.data == null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+answer.data)
            if (commonX.getCurrentActivity() == thisActivity) {
                function(answer.data)
            }
        }else{
            // no toast while searching, or once when no_toast is set
            if (!(thisActivity is SuperSearchActivity && thisActivity.isSearch) && !thisActivity.no_toast){
                Toast.makeText(thisActivity, answer.message, Toast.LENGTH_SHORT).show()
            }else{
                // This branch is also taken while a search is running, so no_toast is cleared then
                // even when it was already false.
                thisActivity.no_toast = false
            }
            if (commonX.getCurrentActivity() == thisActivity) {
                // Receiving the whole wrapper lets the callback read the message and status.
                failFunction(answer)
            }
        }
        // This cleanup runs after all three branches, including the guest redirect.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        val layout = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
        if (layout!=null){
            layout.isRefreshing = false
        }
    }
}
