/*
 * Handles a Throwable from an RxJava request. It dismisses the progress dialog, posts
 * ActionStopRefresh, logs the message and cause, and shows a retry toast unless the error is the
 * changed-screen Throwable. It then clears the refreshing state of the recyler_task_day view if
 * that view is a SwipeRefreshLayout.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

class NetworkErrorAction450<T> constructor(
	private val thisActivity:BaseActivity,
	private val function: Function1<T,Unit>,
	private val failFunction: Function1<ResponseWrapper<T>, Unit>
):Action1<Throwable>{
	override fun call(error:Throwable){
		ProgressView.dismissProgress()
		MagicBus.post(ActionStopRefresh())//发送一个通知 让多有的下拉刷新的界面都停止刷新
		NLog.e("okhttp_big_error","${error.message}——原因：${error.cause}")
		// The first matching branch wins. A null message fails the first three tests and falls to
		// else, which logs the text "null".
		when{
			error.message?.contains("Unable to resolve host") == true->{//网络错误
				thisActivity.toast("网络不顺畅，请稍后重试")
				// Returning here skips the SwipeRefreshLayout reset at the end, so DNS failures
				// rely only on the ActionStopRefresh post.
				return
			}
			(error.message == "当前界面已改变")->{
				//界面已切换，不提示
			}
			(error.message ==  "Unable to resolve host \"api.service.example\": No address associated with hostname")->{
				thisActivity.toast("网络不顺畅，请稍后重试")
			}
			else->{
				Log.e("网络故障",error.message.toString())
				thisActivity.toast("网络不顺畅，请稍后重试")
		     }

		}
		//不论成功失败都要关闭刷新控件的刷新状态
		((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
	}
}
