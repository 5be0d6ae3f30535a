/*
 * Handles a failed material-share request as an RxJava error callback. It dismisses the progress
 * dialog, posts ActionStopRefresh on MagicBus and logs the message and cause. It then picks a
 * toast by the exception message and finally stops the SwipeRefreshLayout spinner if the activity
 * has one.
 */
package com.bridenex.agentx.ui.activity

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

class MaterialShareErrorAction<T>(private val thisActivity: BaseActivity, shareActivity: MaterialShareActivity) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)
        when {
            // Any message containing the host-resolution text shows the retry toast and returns
            // early, so the spinner reset at the end does not run in that case.
            throwable.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).run { setText("网络不顺畅，请稍后重试"); show() }
                return
            }
            else -> {
                when (throwable.message){
                    "Unable to resolve host \"api.example\": No address associated with hostname" -> {
                        Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).run { setText("网络不顺畅，请稍后重试"); show() }
                    }
                    "当前界面已改变" -> {

                    }
                    else ->{
                        Log.e("网络故障",throwable.message.toString())
                        Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).run { setText("网络不顺畅，请稍后重试"); show() }
                    }
                }
            }
        }
        // The is-check handles the view being absent or of another type, and only a
        // SwipeRefreshLayout has its spinner turned off.
        thisActivity.findViewById<View>(R.id.recyler_task_day).let {
            if (it is SwipeRefreshLayout)
                it.isRefreshing = false
        }
    }
}
