/*
 * Shared Rx error handler that only logs the throwable's message and cause through NLog.
 */
package com.priremex.app.ui.activity

import rx.functions.Action1
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

object SignalErrorLogger : Action1<Throwable> {
    override fun call(t: Throwable?) {
        NLog.e("onAction_", "${t?.message}——【原因】——${t?.cause}")
    }
}
