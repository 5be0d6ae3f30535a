/*
 * Routes each parsed ResponseWrapper from an RxJava stream three ways. Guest responses open the
 * re-login screen, responses with status true hand data to function, and any other response shows
 * the server message and calls failFunction. Both callbacks run only while the originating
 * activity is still current. A null response throws at t!! before any branch or cleanup runs.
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

class ResponseHandlerAlt<T>(private val activity: MagicBaseActivity,
                         private val function: (T) -> Unit,
                         private val failFunction: () -> Unit
                         ) : Action1<ResponseWrapper<out T>> {


    override fun call(t: ResponseWrapper<out T>?) {

            // Guest is checked before status, so neither callback runs; the refresh and progress
            // cleanup below still does.
            if(t!!.is_guest){
                // Only this exact message gets a toast; any other guest response goes to the
                // re-login screen silently.
                if(t!!.message == "此账号已在其他设备登录"){
                    Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                        setText(t.message)
                        show()
                    }
                }
                commonX.loginForwardActivity = activity
                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity stays open; any other activity is finished once the re-login screen
                // has been started.
                if(activity.takeIf { it !is HomeActivity } != null) activity.finish()
            } else if (t!!.status == true) {
                // A null data is only logged; the unchecked cast still lets null reach function,
                // so function must cope with it.
                if (t!!.data == null) NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + t!!.data)

                if (commonX.currentActivity == this.activity) {
                    (t!!.data as T).let { function!!(it) }

                }
            } else {
                // The failure toast shows even after the user has left this screen; only
                // failFunction is gated on the current activity.
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText(t.message)
                    show()
                }
                if (commonX.currentActivity == this.activity) {
                    failFunction()
                }
            }

            // Cleanup runs after guest, success and failure alike.
            MagicBus.post(ActionStopRefresh())
            // 停止刷新
            (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.apply {
                // The view is looked up by id on every call, and the safe cast makes this a no-op
                // on screens without that swipe layout.
                isRefreshing = false
            }
            ProgressView.dismissProgress()
        }

}
