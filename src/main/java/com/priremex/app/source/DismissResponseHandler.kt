/*
 * Handles a parsed response in three cases: a guest response opens re-login, status true delivers
 * data, and anything else toasts and fails. Data and failure callbacks fire only if thisActivity
 * is still current. Afterwards every case posts ActionStopRefresh, clears the refresh spinner and
 * dismisses the progress dialog.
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

/**
 * 访问网络正常时候的处理方式
 */
class DismissResponseHandler<T>(
  private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean,
  private val function: (T) -> Unit, private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

  override fun call(t: ResponseWrapper<out T>) {
    if (t.is_guest()) { //未授权
      ToastUtil.toast(t.message, thisActivity)
      // Saves this activity in commonX.loginForwardActivity before launching re-login.
      commonX.loginForwardActivity = thisActivity
      AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
      if (thisActivity !is HomeActivity) {
        thisActivity.finish()
      }
    } else if (t.status) {
      // Missing data is logged but still passed on.
      if (null == t.data) {
        NLog.e("okhttp:data is null")
      }
      // A result for a screen the user has left is ignored.
      if (commonX.currentActivity == thisActivity) {
        if (isNeedHideErrorPage) {
          thisActivity.hideErrorPage()
        }
        function(t.data as T)
      }
    } else {
      ToastUtil.toast(t.message, thisActivity)
      // The toast above still shows even when this screen is no longer current.
      if (commonX.currentActivity == thisActivity) {
        failFunction()
      }
    }
    MagicBus.post(ActionStopRefresh())
    (thisActivity as Activity).findViewById<View>(R.id.swipeRefreshLayout)?.let {
      (it as? SwipeRefreshLayout)?.isRefreshing = false
    }
    thisActivity.dismissProgressDialog()
  }

}
