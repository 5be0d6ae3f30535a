/*
 * Branches on a response like DismissResponseHandler: guest responses open re-login, status true
 * passes data to function, and other responses run failFunction. Both callbacks run only while
 * this activity is current. Unlike that handler, the failure toast depends on isShowToast and the
 * progress dialog is never dismissed. The guest toast is shown regardless of the flag.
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

class ShowToastResponseHandler<T>(
  private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean,
  private val function: (T) -> Unit,
  private val isShowToast: Boolean, private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

  override fun call(t: ResponseWrapper<out T>) {
    if (t.is_guest()) { //未授权
      ToastUtil.toast(t.message, thisActivity)
      commonX.loginForwardActivity = thisActivity
      AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
      if (thisActivity !is HomeActivity) {
        thisActivity.finish()
      }
    } else if (t.status) {
      if (null == t.data) {
        NLog.e("okhttp:data is null")
      }
      if (commonX.currentActivity == thisActivity) {
        // Both operands are the same flag, so this equals isNeedHideErrorPage alone.
        if (isNeedHideErrorPage && isNeedHideErrorPage) {
          thisActivity.hideErrorPage()
        }
        function(t.data as T)
      }
    } else {
      // With isShowToast false the failure is silent.
      if (isShowToast) ToastUtil.toast(t.message, thisActivity)
      if (commonX.currentActivity == thisActivity) {
        failFunction()
      }
    }
    // Posted on every branch, after any callback has run.
    MagicBus.post(ActionStopRefresh())

    (thisActivity as Activity).findViewById<View>(R.id.swipeRefreshLayout)?.let {
      (it as? SwipeRefreshLayout)?.isRefreshing = false
    }
  }

}
