/*
 * Handles a failed refresh request for the type screen. It posts ActionHttpError on MagicBus,
 * stops the pull-to-refresh spinner and closes the progress dialog, then picks a toast from the
 * error's message before logging it. It shares its stream with TypeRefreshGuard and
 * TypeRefreshSuccess. A screen-changed error thrown by the guard lands here and gets no toast.
 * Other errors, such as network failures, get the network toast.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

   //错误处理
    class TypeRefreshError<T : Any>(private val activity: MagicBaseActivity, refresh: TypeActivityRefresh) : Action1<Throwable> {
        /**
         * Error handler: it stops the refresh indicators and closes the progress dialog for every
         * error before deciding on a toast.
         */
        override fun call(it: Throwable) {
                    // Posted first and for every error, so bus listeners hear of the failure even
                    // when the screen has already changed.
                    MagicBus.post(ActionHttpError())
                    //刷新停止
                    activity.findViewById<android.view.View?>(R.id.refresh_layout)?.let { (it as? SwipeRefreshLayout)?.isRefreshing = false }
            // Runs for every error, including screen-changed ones, so a progress dialog opened for
            // the request is not left showing.
            ProgressView.dismissProgress()
                    // Screen-changed errors raised by TypeRefreshGuard get no toast and
                    // are only logged below.
                    if (it.message!="当前界面已改变"){
                        when{
                            // Any message containing this text shows a toast and returns, so the
                            // final log line is skipped.
                            it.message?.contains("Unable to resolve host") == true->{
                                // Any host-resolution failure, whatever the host name in the
                                // message, ends here with the network toast.
                                activity.toast("网络不顺畅，请稍后重试")
                                return
                            }
                            it.message=="Unable to resolve host \"api.app.example\": No address associated with hostname" -> {
                                activity.toast("网络不顺畅，请稍后重试")
                            }
                            it.message=="当前界面已改变"->{/*找不到Activity了，就不弹出提醒了*/}
                            else->{
                                // Every remaining message gets the same network toast, and its raw
                                // text is also logged under 网络故障 before the NLog line below.
                                activity.toast("网络不顺畅，请稍后重试")
                                Log.e("网络故障",it.message.toString())
                            }
                            }
                    }
                    // Logs the message and cause for every error that did not return early.
                    NLog.e("okhttp_big_error",""+it.message+"——原因："+it.cause)

        }
    }
