/*
 * Handles a request error like InitKt402 but without the isSearch parameter. It dismisses the
 * progress dialog, posts ActionStopRefresh and logs the error before choosing a toast. The UI is
 * therefore reset even for the screen-changed sentinel, and that case alone stays silent.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

//请求出错处理
class InitKt405<T> constructor(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<Throwable> {
    override fun call(vResponseWrapper: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", vResponseWrapper.message + "——原因：" + vResponseWrapper.cause)


        // Any message that mentions a host-resolution failure is caught here before the when and
        // gets the generic network toast.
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

                    Log.e("网络故障", vResponseWrapper.message.toString())
                    thisActivity.toast("网络不顺畅，请稍后重试")

                }
            }
        }


        // The spinner is stopped only if recyler_task_day exists in the current layout and is a
        // SwipeRefreshLayout; otherwise this does nothing.
        if (thisActivity.findViewById<View>(R.id.recyler_task_day) is SwipeRefreshLayout) {
            val findViewById = thisActivity.findViewById<View>(R.id.recyler_task_day) as SwipeRefreshLayout
            findViewById?.let {
                findViewById.isRefreshing = false
            }
        }
    }
}
