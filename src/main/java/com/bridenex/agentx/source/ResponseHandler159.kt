/*
 * Rx action that routes a ResponseWrapper by its flags. When is_guest is set, it opens
 * YuFaDanReLoginActivity with action logout. When status is true, it passes data to function;
 * otherwise it shows the message and calls failFunction. Either callback runs only while commonX
 * still reports thisActivity as current.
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
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class ResponseHandler159<T>(val thisActivity:BaseActivity, val function:(T)->Unit, val failFunction:(ResponseWrapper<T>)->Unit):Action1<ResponseWrapper<T>>{
    override fun call(t: ResponseWrapper<T>?) {
        //假如登录失效
        if (t!!.is_guest) {
            // The toast appears only for this exact account-logged-in-elsewhere message. Other
            // guest responses redirect without one.
            if ((t.message == "此账号已在其他设备登录")) {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(t.message)
                    show()
                }
            }
            // The activity is registered with commonX before the login screen starts. The cast
            // throws if thisActivity is not a MagicBaseActivity.
            commonX.setLoginForwardActivity(thisActivity as MagicBaseActivity?)
            val intent = thisActivity
            intent.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open, other screens close. Progress is still dismissed and refresh
            // stopped below.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (t.status) {
            // Null data is only logged, not rejected, so function can receive null through the
            // unchecked cast.
            if (t.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            var current = commonX.currentActivity
                if (current == thisActivity) function(t.data as T)
        } else {
            // No toast is shown while a SuperSearchActivity is searching or when no_toast is true.
            // Resetting no_toast here means a set flag suppresses just one failure toast.
            if ((thisActivity is SuperSearchActivity && (thisActivity as SuperSearchActivity).isSearch) || thisActivity.no_toast == true) {
                thisActivity.no_toast = false
            } else {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(t.message)
                    show()
                }
            }
            var current = commonX.currentActivity
                if (current == thisActivity) failFunction(t)
        }
        // Cleanup runs after either callback, on success and failure, and after a guest response.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.setRefreshing(false)
    }

}
