/*
 * Sorts a ResponseWrapper into a guest, success or server-failure branch. Guests always get a
 * toast, are recorded in commonX.loginForwardActivity and are sent to YuFaDanReLoginActivity with
 * action=logout. Success passes the data to function. Failure toasts only when isShowToast is set,
 * then calls failFunction. Both callbacks require thisActivity to still be
 * commonX.currentActivity. Every branch then posts ActionStopRefresh and stops the swipeRefresh
 * spinner. The progress dialog is left untouched.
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
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitResponseHandlerWithToast<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {

        // 判断是否为游客
        if (t.is_guest()) {
            val act = thisActivity
            //游客
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity

            act.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only non-home activities are finished after the login screen starts; the cleanup
            // after the branches still runs.
            if (act !is HomeActivity) {
                act.finish()
            }
        } else if (t.status) {//返回成功
            // Null data is only logged here. The callback below still gets it.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity as Activity) {//界面没变则回调
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // T is erased, so this cast performs no runtime check on the data.
                function(t.data as T)
            }
        } else {//返回服务器错误
            // isShowToast affects only this server-error toast, not the guest toast above.
            if (isShowToast)
                ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity as Activity) {//界面没变则回调
                failFunction()
            }
        }

        // Posted for guest, success and failure alike, even when no callback ran.
        MagicBus.post(ActionStopRefresh())

        (thisActivity as Activity).findViewById<View>(R.id.swipeRefresh).let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }
}
