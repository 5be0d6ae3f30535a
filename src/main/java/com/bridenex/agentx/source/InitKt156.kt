/*
 * Handles a ResponseWrapper for a MagicBaseActivity with the same three branches as InitKt153. A
 * guest goes to relogin, status true hands the data to function, and otherwise the message is
 * toasted and failFunction runs. Unlike InitKt153, the failure toast is never suppressed. The
 * progress view is dismissed last, after ActionStopRefresh and the swipe reset.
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

/**
 * Variant of InitKt153 whose function takes T, not T?, and whose failFunction takes no
 * arguments.
 */
class InitKt156<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: ()->Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // The guest branch also reaches ActionStopRefresh and dismissProgress.
        if (t.is_guest) {
            // Only this message is toasted; other guest responses switch screens silently.
            if (t.message == "此账号已在其他设备登录")
                Toast.makeText(thisActivity, t.message, Toast.LENGTH_SHORT).show()
            // loginForwardActivity is set before YuFaDanReLoginActivity starts. The current
            // activity is finished afterwards unless it is HomeActivity.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (t.status) {
            if(t.data==null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——${t.data}")

            // Skipped when another activity is in front, so the callback never runs against a
            // screen the user has left.
            if (commonX.currentActivity == thisActivity) {
                function.invoke(t.data as T)
            }
        } else {
            Toast.makeText(thisActivity, t.message, Toast.LENGTH_SHORT).show()
            // failFunction gets no wrapper here, so the server message reaches the user only
            // through the toast above.
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }
        MagicBus.post(ActionStopRefresh())
        // 停止下拉刷新
        val mSwipeRefreshLayout=thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
        mSwipeRefreshLayout?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
