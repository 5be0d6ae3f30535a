/*
 * Handles an Rx request error the same way as HttpErrorAction2: it posts ActionHttpError, resets
 * refresh_layout and progress, runs failFunction for every message except the screen-changed text,
 * then picks a toast by message. The only difference is that the else branch logs a null message
 * as "null".
 */
package com.bridenex.agentx.source

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class HttpErrorAction3<in T> (
        private val thisActivity: MagicBaseActivity,
        private val function: (T?) -> Unit,
        private val failFunction: () -> Unit
): Action1<Throwable?>{


    override fun call(throwable: Throwable?) {


        MagicBus.post(ActionHttpError())

        // The safe cast yields null for a missing view or one that is not a SwipeRefreshLayout, so
        // screens without this id are left alone.
        val refreshLayout = (thisActivity as Activity).findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        if (refreshLayout != null) {
            refreshLayout.isRefreshing = false
        }

        ProgressView.dismissProgress()

        // This check runs before the toast choice, so failFunction also fires for host-resolution
        // errors that return early below.
        if (throwable!!.message != "当前界面已改变") {
            failFunction()
        }



            if (throwable!!.message?.contains("Unable to resolve host") == true){

                Toast.makeText(thisActivity,"网络不顺畅，请稍后重试",Toast.LENGTH_SHORT).show()
                return
            }else{
                when(throwable.message){
                    "当前界面已改变" -> {
                        // the screen has changed, nothing to show
                    }

                    "Unable to resolve host \"api.backend.example\": No address associated with hostname"->{
                        Toast.makeText(thisActivity,"网络不顺畅，请稍后重试",Toast.LENGTH_SHORT).show()
                    }

                    else ->{

                        Toast.makeText(thisActivity,"网络不顺畅，请稍后重试",Toast.LENGTH_SHORT).show()
                        Log.e("网络故障" , throwable!!.message.toString())
                    }
                }

            }



        // Not reached after a host-resolution return; for the screen-changed text it is the only
        // output.
        NLog.e("okhttp_big_error", throwable!!.message + "——原因：" + throwable.cause)


    }
}
