/*
 * Handles a parsed HTTP response for a BaseActivity. A guest response toasts, stores the activity
 * as commonX.loginForwardActivity and opens YuFaDanReLoginActivity with action set to logout. A
 * true status hides the error page when requested and hands the possibly null data to function as
 * its receiver. Any other status toasts unless suppressed and hands the whole response to
 * failFunction. Both callbacks run only while this activity is commonX's current one.
 */
package com.priremex.app.source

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

class `InitKt$213`<T>(
    internal val thisActivity: BaseActivity,
    internal val isNeedHideErrorPage: Boolean,//是否需要将错误页面隐藏
    internal val function: T?.() -> Unit,
    internal val failFunction: ResponseWrapper<out T>.() -> Unit
) : Action1<ResponseWrapper<out T>> {

    /**
     * Guest responses open re-login and then reach the progress dialog and refresh cleanup at
     * the end.
     */
    override fun call(response: ResponseWrapper<out T>) {
        if (response.is_guest()) {
            ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout"))
            // The activity is finished unless it is HomeActivity, so the home screen remains
            // beneath re-login.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (response.status == true) {

            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            // An activity that is no longer current gets no callback, but the cleanup below still
            // runs for it.
            if (commonX.getCurrentActivity() == thisActivity)//判断activity是否还在栈中
            {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                function.invoke(response.data)
            }
        } else {
            // && binds tighter than ||, so no_toast alone suppresses the toast on any activity.
            // The flag is then reset to false, so one set flag silences only one failure toast.
            if (thisActivity is SuperSearchActivity && state.isSearch() || thisActivity.no_toast) {
                thisActivity.no_toast = false
                //手动搜索时不提示0结果
            } else {
                ToastUtil.toast(response.message, thisActivity)
            }

            if (commonX.getCurrentActivity() == thisActivity)//判断activity是否还在栈中
            {
                // failFunction gets the full response, including its message and status, as its
                // receiver.
                failFunction.invoke(response)
            }

        }

        // This cleanup runs after every branch, so a dialog opened for the request is always
        // closed.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.sl) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
