/*
 * Handles a failed profile request in the Me refresh chain. It always dismisses progress and posts
 * ActionStopRefresh, logs the error, then shows the network toast unless the error is the
 * screen-changed one raised by MeProfileGuard. A host-lookup failure returns straight after its
 * toast, so only the other paths reset the spinner found under recyler_task_day.
 */
package com.bridenex.agentx.ui

import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeProfileError (private val thisActivity: BaseActivity, private val outer: MeRefreshSuccess<*>):Action1<Throwable>{
    override  fun call(it:Throwable){
        // Progress and the refresh event come first, so they still run on the early return below.
        // The swipe reset at the end does not.
        ProgressView.dismissProgress()
  MagicBus.post(ActionStopRefresh())
    NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
    // Any message containing the host-lookup text ends here, before the when below.
    if (it.message?.contains("Unable to resolve host") == true){
      Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
        setText("网络不顺畅，请稍后重试")
        show()
      }
      return
    }
    // A screen-changed error thrown by the doOnNext check ends here with no toast.
    when (it.message) {
    //以下是，订阅时，如果页面有改变，则执行的方法
        "当前界面已改变" -> {
        }
        "Unable to resolve host \"api.service.example\": No address associated with hostname"->
        {
          Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
            setText("网络不顺畅，请稍后重试")
            show()
          }
        }
        else -> {
          Log.e("网络故障", it.message.toString())
          Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
            setText("网络不顺畅，请稍后重试")
            show()
          }
        }
    }
    // as? yields null when the view is missing or is not a SwipeRefreshLayout, and then nothing is
    // reset.
    val mSwipeLayout=thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
    mSwipeLayout?.isRefreshing=false
    }

}
