/*
 * Turns a request failure into UI cleanup, acting as an RxJava Action1 of Throwable. The steps run
 * in order: an ActionHttpError event on MagicBus, then stopping the list_refreshLayout spinner,
 * then closing the progress dialog. Next comes a toast of the error text, skipped for the
 * screen-changed error, and finally failFunction.
 */
package com.priremex.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class ErrorCallback414<T>(private val thisActivity: MagicBaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val function: (T?) -> Unit,
                          private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity as Activity).findViewById<View>(R.id.list_refreshLayout)?.apply {
            (this as? SwipeRefreshLayout)?.isRefreshing=false
        }
        // The dialog is closed whatever the message is, including the silenced case.
        thisActivity.dismissProgressDialog()
        // the "screen has changed" error is raised on purpose and is not shown
        if (throwable.message!="当前界面已改变"){
            // With no message on the throwable, the net_error string is shown instead.
            val realError=throwable.message?:thisActivity.getString(R.string.net_error)
            ToastUtil.toast(realError, thisActivity)
        }
        // Invoked for every failure once the toast decision is made.
        failFunction()
    }


}
