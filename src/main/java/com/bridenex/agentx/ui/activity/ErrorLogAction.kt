/*
 * Shared Rx error callback that only writes an error log line.
 */
package com.bridenex.agentx.ui.activity

import rx.functions.Action1

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

object ErrorLogAction : Action1<Throwable> {
    override fun call(t: Throwable) {
        // A null message or cause is concatenated as the text "null", so this never throws on
        // either.
        NLog.e("onAction_", t.message + "——【原因】——" + t.cause)
    }
}
