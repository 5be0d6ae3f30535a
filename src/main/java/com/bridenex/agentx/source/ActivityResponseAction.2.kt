package com.bridenex.agentx.source

import android.app.Activity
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
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Rx handler for a parsed response. A guest response opens the re-login screen. Otherwise the
 * callbacks run only while thisActivity is commonX.currentActivity.
 */
class ActivityResponseAction<T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest()) {
            if (t.message == "此账号已在其他设备登录"){
                thisActivity.toast(t.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other screen is finished, so Back does not return to it
            // after logout.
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
                function(t?.data)
            }
        } else {
            // In SuperSearchActivity with isSearch, the toast is suppressed. no_toast suppresses
            // one toast, then resets to false.
            val is_search = thisActivity is SuperSearchActivity && (thisActivity as SuperSearchActivity).isSearch
            if (!is_search && !thisActivity.no_toast){
                thisActivity.toast(t.message)
            }else{
                thisActivity.no_toast = false
            }
            if (commonX.currentActivity == thisActivity as Activity) {
                failFunction(t)
            }
        }
        // This runs for every outcome, including guest.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
