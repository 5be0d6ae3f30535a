/*
 * Handles a failed request's Throwable on a MagicBaseActivity: it announces ActionHttpError on
 * MagicBus, stops whichever of the srl_root and srl_refresh spinners exists, logs and optionally
 * toasts a message, then always calls failFunction.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/*
 * Retrofit请求失败的处理方式
 *
 * thisActivity：Activity自己的实体类的this
 * isNeedHideErrorPage：成功后，是否要将错误页面消除
 * function：成功后，执行的方法
 * isShowToast：失败后是否需要土司（多数情况下都需要）
 * failFunction：失败后，执行的方法
 *
 * */
open class ErrorLogHandler<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        // Screens name the spinner srl_root or srl_refresh; whichever is there stops.
        (thisActivity.findViewById<View>(R.id.srl_root) as? SwipeRefreshLayout)?.isRefreshing = false
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        // The elvis binds inside the if branch: the guards' message gives null, so nothing is
        // logged or toasted; any other message is used as is, and a null message becomes
        // R.string.net_error.
        val err_message = if (throwable.message != "当前界面已改变") throwable.message
        ?: thisActivity.getString(R.string.net_error) else null
        if (err_message != null) {
            Log.e("11111111", err_message)
            if (isShowToast){
                ToastUtil.toast(err_message, thisActivity)
            }
        }
        // Runs even when the message was suppressed.
        failFunction()
    }
}
