/*
 * Handles an error from an Rx subscription on a BaseActivity. It first dismisses the progress
 * view, posts ActionStopRefresh and logs the message and cause. It then chooses by message text
 * whether to show the network toast.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt166<T>(private val thisActivity: BaseActivity, private val onSuccess: (data: T?) -> Unit,
				   private val onFailure: (bean: ResponseWrapper<T>) -> Unit) : Action1<Throwable> {

	override fun call(e: Throwable?) {
		ProgressView.dismissProgress()
		MagicBus.post(ActionStopRefresh())
		NLog.e("okhttp_big_error", "${e!!.message}——原因：${e.cause}")
		when {
			// A host-resolution failure shows the toast and returns early, which skips the spinner
			// reset at the end.
			e.message?.contains("Unable to resolve host") == true  -> {
				thisActivity.toast("网络不顺畅，请稍后重试")
				return
			}
			// This is the screen-changed message thrown by the guard handlers when the activity is
			// no longer current, so no toast is shown.
			e.message == "当前界面已改变" -> {
			}
			e.message == "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> {
				thisActivity.toast("网络不顺畅，请稍后重试")
			}
			else -> {
				Log.e("网络故障", e.message.toString())

				thisActivity.toast("网络不顺畅，请稍后重试")
			}
		}

		var v = thisActivity.findViewById<View>(R.id.recyler_task_day)
		if (v is SwipeRefreshLayout) {
			v.isRefreshing = false
		}
	}

}
