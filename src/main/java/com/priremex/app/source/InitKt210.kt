/*
 * Handles a parsed HTTP response for a MagicBaseActivity in three branches. A guest response
 * toasts its message, stores the activity as commonX.loginForwardActivity and opens
 * YuFaDanReLoginActivity with action set to logout. A true status passes data to function. Any
 * other status toasts if isShowToast is set and then calls failFunction. The success and failure
 * callbacks run only while this activity is still commonX's current activity.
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

class `InitKt$210`<T>(
    internal val thisActivity: MagicBaseActivity,
    internal val isNeedHideErrorPage: Boolean,//是否需要将错误页面隐藏
    internal val function: (T) -> Unit,
    internal val isShowToast: Boolean,
    internal val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    /**
     * Guest responses open re-login, and the refresh reset at the end runs for them too.
     */
    override fun call(response: ResponseWrapper<out T>) {
        // is_guest is checked before status, so a guest response never reaches function or
        // failFunction, whatever its status.
        if (response.is_guest()) {
            ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout"))
            // HomeActivity is left open beneath the re-login screen, and any other activity is
            // finished.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (response.status == true) {

            // A null data is only logged, and the success branch still continues.
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.getCurrentActivity() == thisActivity)//判断activity是否还在栈中
            {
                if (isNeedHideErrorPage && isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                function.invoke(response.data as T)
            }
        } else {
            // isShowToast governs only this failure toast; the guest toast always shows.
            if (isShowToast) {
                ToastUtil.toast(response.message, thisActivity)
            }
            if (commonX.getCurrentActivity() == thisActivity)//判断activity是否还在栈中
            {
                failFunction.invoke()
            }

        }
        // Reached after success, failure and guests alike.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.sl) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
