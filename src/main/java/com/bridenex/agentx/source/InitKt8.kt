/*
 * Dispatches a ResponseWrapper as a guest, success or failure result. Success sends data to
 * function and failure shows the server message and calls failFunction, but both callbacks fire
 * only while thisActivity is commonX.currentActivity. Every branch then posts ActionStopRefresh,
 * clears the recycler_product_detail_sns refresh state when that view is a SwipeRefreshLayout, and
 * dismisses the progress dialog.
 */
package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt8<T>(private val thisActivity: MagicBaseActivity, private val function:( T)->Unit, private val failFunction:()->Unit) :
        Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        // A guest result forces re-login with action=logout. Non-home screens close, HomeActivity
        // remains, and the shared cleanup below still runs.
        if(it.is_guest()){
            if(it.message=="此账号已在其他设备登录"){
                // Only the logged-in-elsewhere message is shown; other guest results go straight
                // to re-login.
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText(it.message); show() }
            }
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout" )
            if(thisActivity !is HomeActivity)thisActivity.finish()
        }
        else if (it.status) {
            if (it.data == null) {
                // Only logged; a null payload is passed on below.
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            // If the user has moved to another screen, the data is discarded and function is not
            // called.
            if (commonX.currentActivity == thisActivity) {
                // The cast is unchecked, so a payload of the wrong type only fails inside
                // function.
                function(it.data as T)
            }
        } else {
            // The toast is shown before, and regardless of, the screen check.
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText(it.message); show() }
            if (commonX.currentActivity == thisActivity) {
                failFunction()

            }          }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
