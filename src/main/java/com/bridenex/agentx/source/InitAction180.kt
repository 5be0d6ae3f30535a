/*
 * Dispatches a parsed server response to the screen that made the request. A guest response sends
 * the user to the re-login screen with a logout action. A successful status hands the data to the
 * success callback, and a failed status toasts the server message and then calls the failure
 * callback. Both callbacks run only while this activity is still the current one. Every branch
 * then stops refresh indicators and dismisses the progress dialog.
 */
package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitAction180<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T)->Unit,
    private val failFunction: () ->Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(answer: ResponseWrapper<T>) {
        // Guest responses also reach the cleanup below, so refresh and progress state are reset.
        if (answer.is_guest){
            // The server message is shown only when it says the account is logged in on another
            // device.
            if (answer.message == "此账号已在其他设备登录"){
                Toast.makeText(thisActivity, answer.message, Toast.LENGTH_SHORT).show()
            }
            // The activity is recorded before re-login starts, and every screen except
            // HomeActivity is then closed.
            commonX.setLoginForwardActivity(thisActivity)
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        }
        else if (answer.status){
            if (answer.data == null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+answer.data)
            if (commonX.getCurrentActivity() == thisActivity) {
                // The cast is unchecked, so a null data value still reaches the callback when T
                // allows it.
                @Suppress("UNCHECKED_CAST")
                function(answer.data as T)
            }
        }else{
            Toast.makeText(thisActivity, answer.message, Toast.LENGTH_SHORT).show()
            if (commonX.getCurrentActivity() == thisActivity) {
                failFunction()
            }
        }
        // The stop-refresh event, the spinner reset and the progress dismissal run after all three
        // branches.
        MagicBus.post(ActionStopRefresh())

        val layout = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
        if (layout!=null){
            layout.isRefreshing = false
        }
        ProgressView.dismissProgress()
    }
}
