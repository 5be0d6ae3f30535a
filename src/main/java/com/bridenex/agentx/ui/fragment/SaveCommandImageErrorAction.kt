/*
 * Rx error callback for the share-image request. It hides the progress dialog, posts a
 * stop-refresh event on the bus and logs the message with its cause. A host-resolution failure or
 * any other unmatched message shows the same short network toast. The screen-changed message
 * thrown by ShareActivityCheckAction shows nothing. It then stops the refresh spinner if the
 * activity has a SwipeRefreshLayout under that id.
 */
package com.bridenex.agentx.ui.fragment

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

internal class SaveCommandImageErrorAction<T>(
    private val activity: BaseActivity,
    private val handler: SaveCommandImageHandler
) : Action1<Throwable> {

    override fun call(it: Throwable?) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // The throwable may be null; a null message or cause is printed as "null" by string
        // concatenation.
        NLog.e("okhttp_big_error", it?.message + "——原因：" + it?.cause)
        when {
            // Any message that merely contains this phrase returns early, so the spinner reset at
            // the end does not run in this case.
            it?.message?.contains("Unable to resolve host") == true -> {
                val mToast = Toast.makeText(activity, null, Toast.LENGTH_SHORT)
                mToast.setText("网络不顺畅，请稍后重试")
                mToast.show()
                return
            }
            else -> {
                // The remaining cases match the whole message exactly.
                when (it?.message) {
                    "当前界面已改变" -> {
                    }
                    "Unable to resolve host \"api.example\": No address associated with hostname" -> {
                        val mToast = Toast.makeText(activity, null, Toast.LENGTH_SHORT)
                        mToast.setText("网络不顺畅，请稍后重试")
                        mToast.show()
                    }
                    else -> {
                        // Only this fallback branch writes to the Android log, using an empty
                        // string for a null message.
                        Log.e("网络故障", it?.message ?: "")
                        val mToast = Toast.makeText(activity, null, Toast.LENGTH_SHORT)
                        mToast.setText("网络不顺畅，请稍后重试")
                        mToast.show()
                    }
                }
            }
        }
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
