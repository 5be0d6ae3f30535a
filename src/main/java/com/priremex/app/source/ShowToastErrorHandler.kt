/*
 * Error path that differs from DismissErrorHandler in two ways. It leaves the progress dialog
 * open, and it toasts only when isShowToast is set. The ActionHttpError post, the spinner reset
 * and failFunction happen for each error.
 */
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
 */
class ShowToastErrorHandler<T>(
  private val thisActivity: MagicBaseActivity,
  private val isNeedHideErrorPage: Boolean,
  private val function: (T) -> Unit,
  private val isShowToast: Boolean,
  private val failFunction: () -> Unit
) : Action1<Throwable> {

  override fun call(t: Throwable?) {
    MagicBus.post(ActionHttpError())
    (thisActivity as Activity).findViewById<View>(R.id.swipeRefreshLayout)?.let {
      (it as? SwipeRefreshLayout)?.isRefreshing = false
    }
    // The guards' screen-changed error is neither logged nor toasted.
    if (t!!.message != "当前界面已改变") {
      val errorMes = if (t.message == null) thisActivity.getString(R.string.net_error) else t.message
      // Logged even when the toast is switched off.
      Log.e("11111111", errorMes)
      if (isShowToast) ToastUtil.toast(errorMes!!, thisActivity)
    }
    // Called without any current-activity check.
    failFunction()
  }

}
