/*
 * Logs any Throwable through NLog under the tag onAction_, joining its message and its cause.
 */
package com.priremex.app.ui.activity

import rx.functions.Action1

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal object Commodity2ActivityOnSignalReceiverOnActionInUI2 : Action1<Throwable> {
    override fun call(it: Throwable) {
        NLog.e("onAction_", "${it.message}——【原因】——${it.cause}")
    }
}
