/*
 * Routes a ResponseWrapper for a MagicBaseActivity screen down one of three paths. A guest
 * response sends the user to re-login, a successful one passes its data to function, and a failed
 * one toasts and calls failFunction. Both callbacks run only while thisActivity is still the
 * current activity, so a screen the user has left gets no UI work. Every path then posts
 * ActionStopRefresh, stops the swipe_refresh spinner and closes the progress dialog.
 */
package com.priremex.app.source

import android.app.Activity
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

class MainResponseHandler<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean, val function: (T) -> Unit,
    val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // Guest responses also get the progress dialog and refresh spinner reset below.
        if (t.is_guest()) {//如果是游客，强制登录
            ToastUtil.toast(t.message, thisActivity)
            // Records this screen in the shared commonX state before re-login starts.
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(
                thisActivity, YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout")
            )
            // HomeActivity stays open behind the re-login screen; any other screen finishes.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()

        } else if (t.status) {
            // Null data is only logged here; the success callback below still gets it.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Skips the UI work when the result arrives after the user has moved to another
            // screen.
            if (commonX.currentActivity == thisActivity as Activity) {
                //2.取消空页面
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }

                //3. 逻辑处理
                function(t.data as T)

            }

        } else {
            // The failure toast shows even when the screen is no longer current.
            ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity as Activity) {
                failFunction()
            }
        }


        MagicBus.post(ActionStopRefresh())
        //3 停止刷新
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =
            false

        //4. 关闭dialog
        thisActivity.dismissProgressDialog()


    }
}
