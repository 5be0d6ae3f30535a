package com.bridenex.agentx.source

import android.util.Log
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Handles a thrown network or guard error. function and failFunction are never invoked here.
 * failFunction takes the failed wrapper or the data, as the caller's form has it.
 */
class ActivityErrorAction<T>(val thisActivity: BaseActivity,
                             private val isSearch: Boolean,
                             val function: (T?) -> Unit,
                             val failFunction: Function<Unit>
) : Action1<Throwable> {

    constructor(thisActivity: BaseActivity, function: (T?) -> Unit, failFunction: (T?) -> Unit) :
            this(thisActivity, false, function, failFunction)

    override fun call(t: Throwable) {
        // Progress and refresh are stopped first, so every branch clears them, including the early
        // return.
        // Cleanup comes first because the host-resolution branch returns early.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", t.message+"——原因："+t.cause)
        when {
            t.message?.contains("Unable to resolve host") == true ->
            {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                //无法解析域名时直接返回，不再停止刷新
                // Any message containing this text returns here, before the SwipeRefreshLayout reset
                // below.
                return
            }
            t.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            }
            // This message comes from the current-activity guard when the screen has changed, so
            // it is handled without a toast. (GuardedResponseAction throws it too.)
            t.message == "当前界面已改变" -> {
            }
            else -> {
                Log.e("网络故障", t.message ?: "")
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }
        (thisActivity.findViewById(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
