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
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

/**
 * Handles a parsed response on the calling activity. When isSearch is true, guest responses skip
 * the logout path.
 * The form without isSearch always takes the logout path for a guest. Either form still dismisses
 * the progress and stops the refresh after the logout path.
 */
class ActivityResponseAction<T>(private val thisActivity: BaseActivity,
                                private val isSearch: Boolean,
                                private val function: (T?) -> Unit,
                                private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {

    constructor(thisActivity: BaseActivity, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit) :
            this(thisActivity, false, function, failFunction)

    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest && !isSearch) {            //此账号已在其他设备上登录的情况
            // Only the toast depends on this message. The re-login launch and finish run for every
            // guest response that reaches here.
            if (t.message == "此账号已在其他设备登录")
                thisActivity.toast(t.message)
                commonX.setLoginForwardActivity(thisActivity)
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity stays open beneath the re-login screen, while other activities
                // close.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
        } else if (t.status) {   //status=true
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            //获取数据成功后的函数回调
            //函数重入封装，防止旧Activity也被刷新。
            NLog.e("okhttp_sucess","已成功解析data——"+t?.data)
            // Callbacks run only while this activity is still current, so a late response never
            // reaches a screen already left.
            if (commonX.getCurrentActivity() == thisActivity)
                function(t.data)
        } else {
            //搜索页正在搜索或设置了不提示时，失败不弹提示，只重置不提示标记
            if (thisActivity is SuperSearchActivity && (thisActivity as SuperSearchActivity).isSearch ||
                    thisActivity.no_toast){
                // no_toast suppresses a single failure toast, then resets.
                thisActivity.no_toast = false
            } else {
                Toast.makeText(thisActivity, t.message, Toast.LENGTH_SHORT).show()
            }
            if (commonX.getCurrentActivity() == thisActivity)
                failFunction(t)
        }//status=false
        // Runs for guest, success and failure alike, after the callbacks.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
