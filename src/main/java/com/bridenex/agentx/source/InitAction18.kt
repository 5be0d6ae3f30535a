/*
 * Reacts to a failed RxJava request by dismissing progress, posting a stop-refresh event, logging
 * the error and its cause, and then showing a network toast unless the message says the screen was
 * left. It ends by clearing the refreshing flag of the activity's SwipeRefreshLayout, if one is
 * found.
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

class InitAction18<T>(
    private val thisActivity: BaseActivity,
    private val function: (T)->Unit,
    private val failFunction: (ResponseWrapper<T>)->Unit
) : Action1<Throwable> {
    override fun call(e:Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error",e.message+"——原因："+e.cause)
        // A message that contains the host-resolution text is handled here and returns at once, so
        // the when below and the spinner reset are not reached for it.
        if (e.message?.contains("Unable to resolve host") == true){
            Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }
        when(e.message){
            "Unable to resolve host \"api.shop-service.example\": No address associated with hostname" ->
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            // the screen was left, so no message is shown
            "当前界面已改变" -> {}
            else ->{
                // For a null message, toString() logs the text "null".
                Log.e("网络故障",e.message.toString())
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }
        // The as? cast gives null if the id is missing or names a different view type.
        val layout = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
        if (layout!=null){
            layout.isRefreshing = false
        }
    }
}
