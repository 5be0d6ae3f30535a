/*
 * Dismisses the progress view and logs the throwable's cause under okhttp_big_error; a null cause
 * appears in the log as "null".
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

object InitDirectErrorHandler : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        NLog.e("okhttp_big_error", "" + e.cause)
    }
}
