/*
 * Reloads the withdraw screen's balance details. Invoking it shows the spinner, clears the loading
 * flag and subscribes to api.getBalanceDetailData. WithdrawRefreshGuard checks that the screen is
 * still current, and WithdrawRefreshSuccess applies the reply; both receive this object. The
 * inline handler here deals with errors. The subscription is added to the activity's
 * subscriptionList.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.data_transfer_object.BalanceDetailData
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Invoked as a plain function to reload the balance detail list from the activity's api.
 */
class WithdrawRefresh (val withdraw: WithdrawActivity): () -> Unit {
    override fun invoke() {

        // Typed as non-null, so a layout without refresh_layout fails on the next line.
        val refresh_layout = withdraw.findViewById<SwipeRefreshLayout>(com.bridenex.agentx.R.id.refresh_layout)
        // The spinner is shown first; the error handler below stops it again.
        refresh_layout.isRefreshing = true
        // Reset to false at the start of every reload, whatever state a load-more left it in.
        withdraw._loading = false
        // The request runs on an IO thread, and results come back on the main thread because both
        // handlers touch views.
        withdraw.api.getBalanceDetailData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(WithdrawRefreshGuard<BalanceDetailData>(withdraw, this, this))
            .subscribe(
                WithdrawRefreshSuccess<BalanceDetailData>(withdraw, this, this)
                , Action1<Throwable>{
                    // Posted first for every error, before any view is touched.
                    MagicBus.post(ActionHttpError())//错误后

                    (withdraw.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.also {
                        // Runs only when a recyler_task_day view exists and is a
                        // SwipeRefreshLayout; otherwise the as? cast yields null and this step is
                        // skipped.
                        it.isRefreshing = false
                    }

                    // Closed for every error, screen-changed ones included.
                    ProgressView.dismissProgress()

                    // An error with this message leaves the refresh_layout spinner running; every
                    // other error stops it.
                    if(it.message != "当前界面已改变")
                        withdraw.findViewById<SwipeRefreshLayout>(com.bridenex.agentx.R.id.refresh_layout).isRefreshing =
                            false

                    // Any message containing this text shows the toast and returns early, so the
                    // log call at the end runs only for other errors.
                    if (it.message?.contains("Unable to resolve host") == true) {
                        val toast = Toast.makeText(withdraw, null, Toast.LENGTH_SHORT)
                        toast.setText("网络不顺畅，请稍后重试")
                        toast.show()
                        return@Action1
                    }
                    else
                        when (it.message) {
                            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                                val toast = Toast.makeText(withdraw, null, Toast.LENGTH_SHORT)
                                toast.setText("网络不顺畅，请稍后重试")
                                toast.show()
                            }
                            "当前界面已改变" -> {
                                // the screen has changed, nothing to show
                            }
                            else -> {
                                // Every remaining message gets the same network toast, plus a 网络故障
                                // log entry.
                                val toast = Toast.makeText(withdraw, null, Toast.LENGTH_SHORT)
                                toast.setText("网络不顺畅，请稍后重试")
                                toast.show()
                                Log.e("网络故障", it.message.toString())
                            }
                        }


                    // Reached by every error except host-resolution ones, including screen-changed
                    // errors.
                    NLog.e("okhttp_big_error", it.message+"——原因："+it.cause)
                }
            ).addInList(withdraw.subscriptionList)
    }
}
