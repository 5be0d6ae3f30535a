package com.priremex.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Unlike MainResponseHandler, function accepts null data and failFunction receives the whole
 * wrapper.
 */
open class BaseResponseHandler<T>(
    val thisActivity: BaseActivity,
    val isNeedHideErrorPage: Boolean, val function: (T?) -> Unit,
    val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Guest responses also reach the dialog and refresh cleanup at the end.
        if (t.is_guest()) {//如果是游客，强制登录
            // token expiration,forward to LoginActivity
            ToastUtil.toast(t.message, thisActivity)
            // keep current activity and goto login activity;reLogin and go to Current activity
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(
                thisActivity, YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout")
            )
            // HomeActivity is kept, and other screens finish behind the re-login screen.
            // keep HomeActivity, finish any other activity
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (t.status) {//处理成功
            // within success-scenario
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // A screen that is no longer current gets no callback, only cleanup.
            if (commonX.currentActivity == thisActivity as Activity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                //3. 逻辑处理
                //更新UI
                function(t.data)
            }
        } else {
            // 搜索页正在搜索或已标记不提示时，跳过本次提示
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {

                // The condition groups as (SuperSearchActivity && isSearch) || no_toast. Either
                // way no_toast is cleared, so a suppression lasts for one failure only.
                thisActivity.no_toast = false
            } else {

                ToastUtil.toast(t.message, thisActivity)
            }
            // within failure-scenario
            if (commonX.currentActivity == thisActivity as Activity) {
                // failFunction gets the full wrapper, so it can read message and status.
                failFunction(t)
            }
        }

        // 成功或失败都执行
        //4. 关闭dialog
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        //6 关闭刷新
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
        (thisActivity.findViewById<View>(R.id.srl_root) as? SwipeRefreshLayout)?.isRefreshing = false

    }

}
