/*
 * Handles a parsed ResponseWrapper for a BaseActivity in three cases: a guest flag sends the user
 * to YuFaDanReLoginActivity with a logout action, a true status hands data to function, and
 * anything else shows the message and calls failFunction. Both callbacks run only while the
 * activity is still commonX.currentActivity, so a screen that has moved on gets no update. Every
 * path ends by dismissing the progress dialog, posting ActionStopRefresh on MagicBus and stopping
 * any SwipeRefreshLayout with id recyler_task_day.
 */
package com.bridenex.agentx.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt305<T>(
    private val thisActivity: BaseActivity,
    private val function: (Any?) -> Any?,
    private val failFunction: (Any?) -> Any?
  ) : Action1<ResponseWrapper<out T>> {

  override fun call(wrapper: ResponseWrapper<out T>) {
    if (wrapper.is_guest) {
      if (wrapper.message == "此账号已在其他设备登录") {
        thisActivity.apply {
          toast(wrapper.message)
        }
      }
      (thisActivity as MagicBaseActivity).apply {
        // The activity is stored in commonX before the relogin screen starts; only HomeActivity
        // stays open, and any other caller finishes right after the launch.
        commonX.loginForwardActivity = this@InitKt305.thisActivity
        AnkoInternals.internalStartActivity(this, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
        if (this@InitKt305.thisActivity !is HomeActivity) {
          this@InitKt305.thisActivity.finish()
        }
      }
    } else {

      if (wrapper.status) {
        if (wrapper.data == null) {
          NLog.e("okhttp:data is null")
        }
        NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
        if (commonX.currentActivity == thisActivity) {
          function(wrapper.data)
        }

      } else {
        // The toast is skipped while SuperSearchActivity is searching or no_toast is set; the else
        // branch clears no_toast, so a set flag silences just one failure.
        if (!(thisActivity is SuperSearchActivity && thisActivity.isSearch) && !thisActivity.no_toast) {
          thisActivity.apply { toast(wrapper.message) }
        } else {
          thisActivity.no_toast = false
        }
        if (commonX.currentActivity == thisActivity) {
          // Unlike function, failFunction receives the whole wrapper, not only its data.
          failFunction(wrapper)
        }

      }
    }
    ProgressView.dismissProgress()
    MagicBus.post(ActionStopRefresh())
    (thisActivity.findViewById(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
      it.isRefreshing = false
    }
  }
}
