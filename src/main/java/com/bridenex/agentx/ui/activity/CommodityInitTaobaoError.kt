/*
 * Error callback for the Taobao commodity load. The error is announced on MagicBus as
 * ActionHttpError, the refresh_layout spinner and progress dialog are cleared, and then the
 * network toast is shown for all errors except the guard's screen-changed one. A host-lookup error
 * returns right after its toast, and every other path ends with the okhttp_big_error log.
 */
package com.bridenex.agentx.ui.activity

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

/**
 * Error handler. It clears the refresh spinner and progress dialog first, so every message path
 * below leaves the UI idle.
 */
class CommodityInitTaobaoError<T>(private val thisActivity: MagicBaseActivity, private val commodityActivity: CommodityActivity): Action1<kotlin.Throwable> {
    override fun call(e: kotlin.Throwable?) {
        // Runs first, so subscribers to ActionHttpError are told about every failure, stale
        // replies included.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // e must be non-null, or the !! throws.
        val needPrompt=e!!.message!="当前界面已改变"
        // Any message containing the host-lookup text stops here, so it skips the when and the
        // final log.
        if(e.message?.contains("Unable to resolve host") == true){
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The screen-changed message is the one thrown by CommodityInitTaobaoGuard and
        // CommodityNewIntentHaodankuGuard, and it gets no toast.
        when (e.message) {
            "当前界面已改变" -> {}
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障",e.message ?: "")

            }
        }
        // String concatenation turns a null message into the text null.
        NLog.e("okhttp_big_error",e.message+"——原因："+e.cause)

    }
}
