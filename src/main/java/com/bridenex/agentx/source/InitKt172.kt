/*
 * Handles a Throwable from a request stream for thisActivity: it dismisses the progress dialog,
 * posts ActionStopRefresh, logs the error, and shows a short network toast in every case except
 * the "当前界面已改变" message, then stops the SwipeRefreshLayout refresh if the activity has that view.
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
import com.priremex.app.source.ResponseWrapper

//代表 网络连接失败 之类的
class InitKt172<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        //弹框消失
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // A null message or cause is concatenated as the text "null", so this log line never fails
        // on it.
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        when {
            e.message?.contains("Unable to resolve host") == true ->//网络不顺畅 域名解析不了
            {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
                // Returning here skips the setRefreshing(false) at the end of call, though
                // ActionStopRefresh has already been posted above.
                return
            }
            else -> when (e.message) {
                "当前界面已改变" -> {
                    //线程被阻塞取消了
                }
                "Unable to resolve host \"api.app.example\": No address associated with hostname" -> Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
                else -> {
                    //正常网络故障
                    Log.e("网络故障", e.message.toString())
                    // A null message also ends up here, and toString() logs it as "null" before
                    // the toast.
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
                }
            }
        }
        //刷新结束
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
