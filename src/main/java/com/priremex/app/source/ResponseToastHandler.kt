/*
 * Handles each ResponseWrapper of a request stream in one of three ways: a guest response toasts,
 * records this activity in commonX and opens the re-login screen; a true status hides the error
 * page if asked and passes the data on; a false status may toast and then calls the fail callback.
 * Callbacks fire only while this activity is current, and the refresh stop at the end runs in all
 * cases.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 调用接口成功后处理
 * 1.更新UI2.隐藏errorParse3.toast提示4.隐藏刷新loading
 */
class ResponseToastHandler<T> (
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (t: T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
    )
    : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        val wrapper = t
        // A guest response also reaches the refresh stop at the end.
        if(wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // Every screen except HomeActivity is finished after the login screen is started.
            if(thisActivity !is HomeActivity) thisActivity.finish()
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                // Null data is logged but not treated as a failure.
                NLog.e("okhttp:data is null")
            }
            if (commonX.getCurrentActivity() == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function.invoke(wrapper.data)
            }
        } else {
            // Unlike the callbacks, the toast shows even if the user has moved to another
            // activity.
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.getCurrentActivity() == thisActivity) {
                failFunction.invoke()
            }
        }
        //关闭刷新动画
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.mSwipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
