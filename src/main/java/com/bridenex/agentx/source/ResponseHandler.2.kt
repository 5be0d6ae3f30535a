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

/**
 * Handles a parsed response. Guests are sent to re-login. Otherwise the success or failure
 * callback runs, but only while this activity is still current.
 */
class ResponseHandler<T>(private val activity: MagicBaseActivity, val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>>
{
    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest response returns early, so the refresh-stop event and progress dismissal below
        // are skipped.
        if( wrapper.is_guest){
            if(wrapper.message.equals("此账号已在其他设备登录")) {
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText(wrapper.message)
                    show()
                }
            }
            commonX.loginForwardActivity = activity
            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open under the re-login screen; any other activity is closed.
            if(activity !is HomeActivity)activity.finish()
            return
        }else{
            if (wrapper.status){

                //順利返回數據
                wrapper.data?:NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess","已成功解析data——${wrapper.data}")
                // The callback runs only if the user has not navigated away in the meantime.
                if(commonX.currentActivity == activity){
                    function(wrapper.data!!)
                }
            }else{
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText(wrapper.message)
                    show()
                }
                if(commonX.currentActivity == activity){
                    failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())

        (activity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        ProgressView.dismissProgress()
    }
}
