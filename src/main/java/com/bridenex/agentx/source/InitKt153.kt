/*
 * Handles a ResponseWrapper in three ways. A guest response sends the user to
 * YuFaDanReLoginActivity, and a response with status true passes its data to function. Anything
 * else toasts the message and passes the wrapper to failFunction. function and failFunction run
 * only while thisActivity is still commonX.currentActivity, so a screen the user has left gets no
 * callback.
 */
package com.bridenex.agentx.source

import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt153<T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<T>)->Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // The guest branch also reaches the progress view, ActionStopRefresh and swipe layout reset
        // at the end.
        if (t.is_guest) {
            // Only this message is shown; other guest responses switch screens without a toast.
            if (t.message == "此账号已在其他设备登录")
                Toast.makeText(thisActivity, t.message, Toast.LENGTH_SHORT).show()
            // loginForwardActivity is set before the relogin screen is started.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the relogin screen; any other activity is closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (t.status) {
            // Null data is only logged; function still receives it, which its T? parameter allows.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")

            if (commonX.currentActivity == thisActivity) {
                function.invoke(t.data)
            }
        }
        else {
            // 搜索中或设置了 no_toast 时不弹出提示
            if ((thisActivity is SuperSearchActivity && thisActivity.isSearch()) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                Toast.makeText(thisActivity, t.message, Toast.LENGTH_SHORT).show()
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke(t)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // 停止下拉刷新
        val mSwipeRefreshLayout=thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
        mSwipeRefreshLayout?.isRefreshing = false
    }
}
