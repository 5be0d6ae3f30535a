/*
 * Handles a successful response stream for a BaseActivity. A guest flag outside search sends the
 * user to the re-login screen. Otherwise the status flag chooses between passing data to function,
 * or showing the message and calling failFunction. Each callback runs only while the activity is
 * still current, and every path then dismisses progress and stops refreshing.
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

class BaseResponseHandler<T>(private val activity: BaseActivity, val isSearch:Boolean, val function: (T?) -> Unit, val failFunction: (ResponseWrapper<out T>) -> Unit) : Action1<ResponseWrapper<out T>>
{
    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest response also reaches the progress and refresh reset below.
        if( wrapper.is_guest&&!isSearch){
            if(wrapper.message.equals("此账号已在其他设备登录")) {
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText(wrapper.message)
                    show()
                }
            }
            // Stores the activity in commonX, then starts the re-login screen with action logout.
            // HomeActivity stays open and any other activity is finished.
            commonX.loginForwardActivity = activity
            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if(activity !is HomeActivity)activity.finish()
        }else{
            if (wrapper.status){
                // A null payload is only logged; function still runs and receives null.
                wrapper.data?:NLog.e("okhttp:data is null")
                //順利返回數據
                if(commonX.currentActivity == activity){
                    function(wrapper.data)
                }
            }else{
                // no_toast suppresses exactly one failure toast, since it is reset here and the
                // next failure shows a toast again. A searching SuperSearchActivity never shows a
                // toast.
                if((activity is SuperSearchActivity&&activity.isSearch)||activity.no_toast){
                    activity.no_toast = false
                }else{
                    Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                        setText(wrapper.message)
                        show()
                    }
                }

                // Unlike the toast, failFunction is skipped when another activity is current.
                if(commonX.currentActivity == activity){
                    failFunction(wrapper)
                }
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())

        (activity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
    }
}
