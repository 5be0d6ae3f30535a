/*
 * Dispatches a response like ResponseCallbackAction, but runs function or failFunction only while
 * thisActivity is still commonX.currentActivity, so a screen the user has left is not updated.
 * Every branch then posts ActionStopRefresh, stops the refresh spinner and hides the progress
 * dialog, in that order.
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

class ResponseDispatchAction<T>(private val thisActivity: MagicBaseActivity, private val function: (T?) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest()) {
            // Guest handling matches ResponseCallbackAction, but here it falls through to the
            // cleanup below.
            if (t.message == "此账号已在其他设备登录"){
                thisActivity.toast(t.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (t.status) {
            //获取数据成功后的函数回调
            //函数重入封装，防止旧Activity也被刷新。
            if (t?.data == null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+t?.data)
            if (commonX.currentActivity == thisActivity as Activity) {
                // A null data, logged above, is passed on to the callback.
                function(t.data)
            }
        } else {
            // The toast appears even after the user has left the screen; only failFunction is held
            // back.
            thisActivity.toast(t.message)
            if (commonX.currentActivity == thisActivity as Activity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
            // This is reached only when findViewById returns a SwipeRefreshLayout; the safe cast
            // turns a missing view or a view of another type into a no-op.
            it.isRefreshing = false
        }
        ProgressView.dismissProgress()
    }

}
