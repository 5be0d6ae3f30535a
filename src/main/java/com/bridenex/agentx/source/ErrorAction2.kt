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
import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

/**
 * Error handler. It clears loading state first, then calls the failure callback and shows a
 * network toast.
 * The BaseActivity form clears progress and refresh state, then shows one generic network toast
 * per failure, and calls no callback.
 */
internal class ErrorAction2<T> private constructor(private val activity: MagicBaseActivity, private val failFunction: IFunctionN?) : Action1<Throwable> {

    constructor(activity: MagicBaseActivity, function: IFunctionX<T>, failFunction: IFunctionN) : this(activity, failFunction)

    constructor(thisActivity: BaseActivity, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit) : this(thisActivity, null)

    override fun call(e:Throwable) {
            val failFunction = failFunction ?: return callForBaseActivity(e, activity as BaseActivity)
            // Cleanup runs before any early return below, so every error ends loading.
            MagicBus.post(ActionHttpError())
            val swipeRefreshLayout = activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
            if (null != swipeRefreshLayout) swipeRefreshLayout.isRefreshing = false
            ProgressView.dismissProgress()
            // A changed screen is not a failure of the request itself
            if (e.message != "当前界面已改变") failFunction()
            when {
                // Any host-resolution failure toasts and returns here, so the final log line is
                // skipped for it.
                e.message?.contains("Unable to resolve host") == true -> {
                    activity.toast("网络不顺畅，请稍后重试")
                    return
                }
            }
            when (e.message) {
                "当前界面已改变" -> {
                }
                "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> activity.toast("网络不顺畅，请稍后重试")
                else -> {
                    activity.toast("网络不顺畅，请稍后重试")
                    Log.e("网络故障", e.message.toString())
                }
            }
            // Reached for every other error, including the changed-screen throw, which is logged
            // without a toast.
            NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        }

    private fun callForBaseActivity(thro: Throwable, thisActivity: BaseActivity) {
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
            // ActivityGuardAction2 throws this message when the screen has changed, so no toast is
            // shown.
            thro.message == "当前界面已改变" -> {

            }
            else -> {
                Log.e("网络故障", thro.message.toString())
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }
        (thisActivity as Activity).findViewById<View>(R.id.recyler_task_day)?.let {
            // Only a SwipeRefreshLayout with this id is stopped; an absent view is ignored.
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
