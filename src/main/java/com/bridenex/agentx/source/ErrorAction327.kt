/*
 * Handles a failed Rx request. It posts ActionHttpError on MagicBus and stops the refresh spinner
 * and progress dialog. It then calls failFunction and shows a network toast, unless the message is
 * the screen-changed abort from the activity check actions, which is only logged.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

class ErrorAction327<T> constructor(private val thisActivity: MagicBaseActivity, private val function: (data: T)->Unit, private val failFunction: ()->Unit): Action1<Throwable> {

    override fun call(throwable: Throwable) {
        // This is posted before any message check, so listeners get ActionHttpError even for the
        // screen-changed abort. The refresh reset that follows does nothing when recyler_task_day
        // is absent or is not a SwipeRefreshLayout.
        MagicBus.post(ActionHttpError())//这个是错误的事件
        //同时应该取消当前上下拉刷新的状态
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        if (throwable.message != "当前界面已改变")
            failFunction()


        // Any message containing the host-resolution text returns here after the toast, so the
        // NLog call below is not reached.
        if (throwable.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        when (throwable.message) {
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            "当前界面已改变" -> {
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", throwable.message ?: throwable.toString())
            }
        }
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)//这个是http请求错误



    }

}
