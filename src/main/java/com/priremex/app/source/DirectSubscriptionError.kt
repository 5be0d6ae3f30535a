/*
 * Logs a failed subscription's cause under the okhttp_big_error tag; a null cause logs as the text
 * null.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

object DirectSubscriptionError : Action1<Throwable> {
    override fun call(e: Throwable) {
        NLog.e("okhttp_big_error", e.cause.toString() + "")
    }
}
