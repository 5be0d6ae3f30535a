/*
 * Handles a parsed server reply as an RxJava Action1 bound to one BaseActivity, choosing a branch
 * from the wrapper's flags. A guest reply records the activity in commonX.loginForwardActivity and
 * opens YuFaDanReLoginActivity with action=logout. A successful reply passes data to function, and
 * a failed one passes the whole wrapper to failFunction, but only while commonX.currentActivity is
 * this activity. Every branch then dismisses the progress view, posts ActionStopRefresh and stops
 * any SwipeRefreshLayout with id recyler_task_day.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

class InitKt413<T>(thisActivity: BaseActivity, function:(Any?) -> Any?, failFunction:(Any?) -> Any?) : Action1<ResponseWrapper<T>> {
    private val thisActivity=thisActivity
    private val function = function
    private val failFunction = failFunction
    override fun call(t: ResponseWrapper<T>) {
            // A guest response also gets the progress dismissal and refresh reset below.
            if (t.is_guest) {
                // Only this exact message gets a toast; any other guest reply goes to the login
                // screen silently.
                if (t.message == "此账号已在其他设备登录") {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText(t.message); show() }
                }
                commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity stays open beneath the login screen; any other activity is
                // finished.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
            } else if (t.status) {
                if (t.data == null)
                    NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                // A reply that arrives after another screen came to the front is logged but not
                // delivered.
                if (commonX.currentActivity == thisActivity as Activity) {
                    function(t.data)
                }
            } else {
                // no_toast silences one failure toast and is cleared here, so the next failure
                // toasts again; a searching SuperSearchActivity is silent too and also has the
                // flag cleared.
                if ((thisActivity is SuperSearchActivity && thisActivity.isSearch()) || thisActivity.no_toast)
                    thisActivity.no_toast = false
                else
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText(t.message); show() }
                if (commonX.currentActivity == thisActivity as Activity) {
                    failFunction(t)
                }
            }
            // Runs after guest, success and failure alike.
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        }
}
