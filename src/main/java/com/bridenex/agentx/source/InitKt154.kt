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
import com.priremex.app.source.ResponseWrapper

/**
 * Error handler: dismisses progress and stops refresh first, then shows a network toast unless the
 * page has changed.
 */
class InitKt154<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>)->Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", "${t.message}——原因：${t.cause}")
        when {
            // Host-resolution errors return here, so the swipe layout below is not reset for them.
            t.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                return
            }
            else -> {
                // The page-changed message comes from the response check and is ignored silently.
                when (t.message) {
                    "当前界面已改变" -> {
                    }

                    "Unable to resolve host \"api.service-host.example\": No address associated with hostname" -> {
                        Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        Log.e("网络故障","${t.message}")
                        Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // 停止下拉刷新
        val mSwipeRefreshLayout=thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
        // The nullable cast leaves activities without this SwipeRefreshLayout untouched.
        mSwipeRefreshLayout?.isRefreshing = false
    }
}
