/*
 * Handles a failed request on a MagicBaseActivity. It announces the error on MagicBus, stops the
 * product-detail spinner and the progress dialog, runs failFunction and toasts a generic network
 * message. An error whose message is exactly "当前界面已改变" skips both failFunction and the toast; that
 * is the text InitKt400 and InitKt403 throw when the user has left the screen.
 */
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

//请求出错处理
class InitKt40<T> constructor(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(vResponseWrapper: Throwable) {
        // The error event is posted before any UI cleanup, so listeners hear about every failure,
        // including the screen-changed case.
        MagicBus.post(ActionHttpError())


        // The spinner is reset only when this id resolves to a SwipeRefreshLayout in the current
        // layout; on other screens nothing happens.
        if (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) is SwipeRefreshLayout) {
            val findViewById = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as SwipeRefreshLayout
            findViewById?.let {
                findViewById.isRefreshing = false
            }
        }
        ProgressView.dismissProgress()

        // A null message differs from the sentinel, so failFunction still runs; the when below
        // then takes its else branch and toasts and logs "null".
        if (vResponseWrapper.message!="当前界面已改变"){
            failFunction?.invoke()


        }
        if (vResponseWrapper.message?.contains("Unable to resolve host") == true){

            //anko库
            thisActivity.toast("网络不顺畅，请稍后重试")
        }else {
            when (vResponseWrapper.message) {
                "当前界面已改变"->{//这种情况不分析
                }
                "Unable to resolve host \"api.service.example\": No address associated with hostname"->{
                    //anko库
                    thisActivity.toast("网络不顺畅，请稍后重试")
                }
                else -> {

                    thisActivity.toast("网络不顺畅，请稍后重试")
                    Log.e("网络故障", vResponseWrapper.message.toString())

                }
            }
        }
        NLog.e("okhttp_big_error", vResponseWrapper.message + "——原因：" + vResponseWrapper.cause)

    }
}
