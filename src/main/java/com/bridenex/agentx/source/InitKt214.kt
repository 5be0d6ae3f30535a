/*
 * Handles a failed request for a BaseActivity. It closes the progress dialog, posts
 * ActionStopRefresh on MagicBus and logs the error. It then shows a network toast unless the
 * message is the screen-changed text thrown by InitKt215 and InitKt218. Finally it stops the
 * swipe-refresh spinner if the view with that id is one.
 */
package com.bridenex.agentx.source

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

class InitKt214<T>(val thisActivity: BaseActivity, val function: (t: T?) -> Unit, val failFunction: (t:
T?) -> Unit) : Action1<Throwable> {
    /**
     * Every access to t uses a safe call, so a null throwable falls through to the else branch of
     * the when and still gets the toast.
     */
    override fun call(t: Throwable?) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", t?.message + "——原因：" + t?.cause)
        // Any message containing the DNS text shows the toast and returns early. For that case the
        // refresh reset at the end of call is not reached.
        if (t?.message?.contains("Unable to resolve host") == true) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        } else {
            // InitKt215 and InitKt218 throw exactly this text, so it shows no toast; changing the
            // text there means changing it here too.
            when (t?.message) {
                "当前界面已改变" -> {
                }
                "Unable to resolve host \"api.agent-service.example\": No address associated with hostname" -> {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText("网络不顺畅，请稍后重试")
                        show()
                    }
                }
                else -> {
                    Log.e("网络故障", t?.message.toString())
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText("网络不顺畅，请稍后重试")
                        show()
                    }
                    }
                }
            }
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
