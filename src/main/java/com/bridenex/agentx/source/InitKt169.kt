/*
 * Error handler for a MagicBaseActivity subscription. It posts ActionHttpError, stops the
 * recyler_task_day spinner and dismisses progress before anything else, so the early return below
 * cannot leave them running. onFailure runs for every error except the screen-changed one, and
 * every other message also gets the network toast.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt169<T>(private val thisActivity: MagicBaseActivity,
				   private val onSuccess: (data: T?) -> Unit,
				   private val onFailure: () -> Unit
) :
		Action1<Throwable> {

	override fun call(e: Throwable?) {
		MagicBus.post(ActionHttpError())
		var v = thisActivity.findViewById<View>(R.id.recyler_task_day)
		if (v is SwipeRefreshLayout) {
			v!!.isRefreshing = false
		}
		ProgressView.dismissProgress()
		if (e!!.message != "当前界面已改变") {
			onFailure()
		}
		when {
			e.message?.contains("Unable to resolve host") == true -> {
				thisActivity.toast("网络不顺畅，请稍后重试")
				return
			}
			e.message == "当前界面已改变" -> {
			}
			e.message == "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> {
				thisActivity.toast("网络不顺畅，请稍后重试")
			}
			else -> {
				thisActivity.toast("网络不顺畅，请稍后重试")
				Log.e("网络故障", e.message ?: "")
			}
		}
		// This line is reached only when no branch returned, so errors that contain the
		// host-resolution text are not logged here.
		NLog.e("okhttp_big_error", "${e!!.message}——原因：${e.cause}")
	}

}
