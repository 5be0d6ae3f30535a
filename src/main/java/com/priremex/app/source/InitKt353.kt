package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 请求成功时的回调：游客跳转重新登录，否则按状态执行成功或失败回调，最后停止刷新
 */
class InitKt353<T>(private val thisActivity: MagicBaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (data: T?) -> Unit,
                   private val isShowToast: Boolean,
                   private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        // A guest response goes to re-login. The refresh reset and ActionStopRefresh below run
        // for it too.
        if (t.is_guest()) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {
            if (t.status) {
                if(t.data==null)
                    NLog.e("okhttp:data is null");
                if (commonX.getCurrentActivity() == thisActivity) {
                    if(isNeedHideErrorPage){
                        thisActivity.hideErrorPage()
                    }
                    // Null data is logged above, then passed on to function here.
                    function.invoke(t.data)
                }
            } else {
                // isShowToast affects only the toast. failFunction still runs while this screen is
                // current.
                if(isShowToast){
                    ToastUtil.toast(t.message, thisActivity)
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                    failFunction.invoke()
                }
            }
        }
        // The refresh state is reset on the guest and both status branches, but the progress
        // dialog is not dismissed here.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
