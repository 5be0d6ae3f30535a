/*
 * Handles a failed Rx call on a BaseActivity screen: it closes the progress view, posts
 * ActionStopRefresh on MagicBus, logs the throwable, picks a toast by the error message, then
 * stops the refresh spinner under R.id.recyler_task_day.
 */
package com.bridenex.agentx.source

import android.app.Activity
import android.content.Context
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
import com.priremex.app.source.ResponseWrapper

/**
 * The activity serves both as the toast Context and as the Activity searched for the refresh view.
 */
class SearchErrorAction<T>(
        private val thisActivity: BaseActivity,
        private val isSearch: Boolean,
        private val function: (T?) -> Unit,
        private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<Throwable> {
    override fun call(thro: Throwable) {
        // These run first, so every branch below, including the early return, has already cleared
        // them.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", "${thro.message}——原因：${thro.cause}")
        when {
            // A null message falls through to the generic toast. Unresolved-host errors return early
            // and skip the SwipeRefreshLayout reset at the end.
            thro.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            thro.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            // This exact message shows no toast, yet still reaches the refresh reset below.
            thro.message == "当前界面已改变" -> {

            }
            else -> {
                // For a null message, Kotlin's nullable toString logs the text null rather than
                // throwing.
                Log.e("网络故障", thro.message.toString())
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }

        (thisActivity as Activity).findViewById<View>(R.id.recyler_task_day)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
    }

    // Toast is created without text and the text is set afterwards
    private fun Context.toast(message: CharSequence?) {
        val toast = Toast.makeText(this, null, Toast.LENGTH_SHORT)
        toast.setText(message)
        toast.show()
    }

}
