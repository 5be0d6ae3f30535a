package com.bridenex.agentx.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt30<T : Any>(private val thisActivity: BaseActivity,
                        private val function: (Any?) -> Unit,
                        private val failFunction: (Any?) -> Unit,
                        private val errorFunction: (Any?) -> Unit)
    : Action1<ResponseWrapper<out T>> {
    /**
     * Guest responses go to re-login. Otherwise success hands data to function, and failure hands
     * the whole wrapper to failFunction. The cleanup at the end runs on every path.
     */
    override fun call(any: ResponseWrapper<out T>) {
        if (any.is_guest) {//未登录或登录已过期
            if (any.message == "此账号已在其他设备登录") {
                thisActivity.toast(any.message)
            }
            // thisActivity must also be a MagicBaseActivity, or this cast throws.
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity //转发activity至当前activity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the re-login screen; any other activity is closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (any.status) {
            if (any.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + any.data)
            // If the user has moved to another screen, the callback is skipped.
            if (commonX.currentActivity == thisActivity)
                function(any.data)//使用data参数
        } else {
            // && binds tighter than ||, so a SuperSearchActivity in search mode or any no_toast
            // activity suppresses the toast. no_toast is one-shot and is reset here.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false//屏蔽弹框
            } else
                thisActivity.toast(any.message)//使用message参数
            if (commonX.currentActivity == thisActivity)
                failFunction(any)//数据错误处理函数
        }
        // Cleanup runs after a guest response, success and failure, even when the callback was
        // skipped.
        ProgressView.dismissProgress() //直接取消掉
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
