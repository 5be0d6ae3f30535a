package com.priremex.app.source

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * 访问网络错误的处理方式
 * Error path of a request. It always stops refreshing and runs failFunction, but it shows nothing
 * for the "当前界面已改变" error thrown by the guards. The form without isShowToast also dismisses
 * the progress dialog and always toasts.
 */
class ErrorHandlerWithToast<T> private constructor(private val thisActivity: MagicBaseActivity,
                                      private val isNeedHideErrorPage: Boolean,
                                      private val function: (T) -> Unit,
                                      private val isShowToast: Boolean,
                                      private val failFunction: () -> Unit,
                                      private val dismissesProgress: Boolean) : Action1<Throwable> {

    constructor(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean,
                        function: (t: T) -> Unit, failFunction: () -> Unit) :
            this(thisActivity, isNeedHideErrorPage, function, true, failFunction, true)

    constructor(thisActivity: MagicBaseActivity,
                                      isNeedHideErrorPage: Boolean,
                                      function: (T) -> Unit,
                                      isShowToast: Boolean,
                                      failFunction: () -> Unit) :
            this(thisActivity, isNeedHideErrorPage, function, isShowToast, failFunction, false)

    /**
     * Always toasts, unless the error came from an activity-change guard (or isShowToast is off).
     */
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity as Activity).findViewById<View>(R.id.swipeRefreshLayout)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        thisActivity.findViewById<View>(R.id.swipe_refresh)?.let { swipe_refresh ->
            (swipe_refresh as? SwipeRefreshLayout)?.isRefreshing = false
        }
        // The dialog and spinner are cleared before the toast on every error.
        if (dismissesProgress) thisActivity.dismissProgressDialog()
        e.let {
            if (it.message!="当前界面已改变"){  //判断是否是上层切换了activity导致网络请求无法结束，这个错误不用提示用户。
                // A Throwable without a message falls back to R.string.net_error.
                val errorMsg = if(it.message == null) thisActivity.getString(R.string.net_error) else it.message!!
                Log.e("11111111", "$errorMsg")
                if(isShowToast) ToastUtil.toast(errorMsg, thisActivity)
            }
            // This runs even for the screen-changed error, and it does not check the current
            // activity.
            // Runs for guard errors too, whatever the current activity.
            failFunction.invoke()
        }
    }

}
