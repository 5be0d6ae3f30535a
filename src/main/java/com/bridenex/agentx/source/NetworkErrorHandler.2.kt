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

class NetworkErrorHandler <T>(private val thisActivity: BaseActivity,
                              private val function: (T) -> Unit,
                              private val failFunction: (T) -> Unit) : Action1<Throwable> {
    /**
     * Dialog dismissal and refresh stop run first, for every error; e and its message must be
     * non-null or !! throws.
     */
    override fun call(e: Throwable?) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", "${e!!.message}——原因：${e.cause}")
        when {
            //如果没有网或者网络差
            e.message!!.contains("Unable to resolve host") -> {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
                return
            }
            e.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
            }
            // Abort thrown by the guard classes: nothing is shown for a screen already left.
            e.message == "当前界面已改变" -> { }
            else -> {
                Log.e("网络故障", e.message)
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
            }
        }
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
