/*
 * Routes a ResponseWrapper from an RxJava chain by its flags. A guest response sends the user to
 * the re-login screen, a true status passes data to function, and any other status shows the
 * server message and calls failFunction. function and failFunction run only while commonX reports
 * thisActivity as the current activity. Afterwards ActionStopRefresh is posted and the refresh
 * spinner and progress dialog are cleared.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

class ResponseCallback222<T>(val thisActivity:MagicBaseActivity, val function:(T)->Unit, val failFunction:()->Unit):Action1<ResponseWrapper<out T>> {

    override fun call(p0: ResponseWrapper<out T>?) {

        // The guest path also reaches the refresh stop and progress dismissal below.
        if(p0!!.is_guest()){
            // Only the logged-in-on-another-device message is shown as a toast; other guest
            // messages go straight to re-login.
            if (p0.message == "此账号已在其他设备登录") thisActivity.toast(p0.message)
            commonX.setLoginForwardActivity(this.thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other screen is finished.
            if(thisActivity !is HomeActivity) thisActivity.finish()
        } else if(p0.status) {
            // Null data is only logged, and it is still passed to function below.
            if (p0.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——${p0.data}")
            // only update the UI while this screen is still in front
            if (commonX.getCurrentActivity() == thisActivity as Activity) {
                function(p0.data as T)
            }
        } else {
            // The toast is not tied to the current screen; only failFunction is.
            thisActivity.toast(p0.message)
            if (commonX.getCurrentActivity() == thisActivity as Activity) {
                failFunction()
            }
        }
        // This runs after the guest, success and failure branches.
        MagicBus.post(ActionStopRefresh())
        ((this.thisActivity as Activity).findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()

    }

}
