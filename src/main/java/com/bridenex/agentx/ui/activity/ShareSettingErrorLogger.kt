/*
 * Logs an RxJava error's message and cause under the onAction_ tag and does not rethrow it.
 */
package com.bridenex.agentx.ui.activity

import rx.functions.Action1

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSettingErrorLogger:Action1<Throwable> {
    override fun call(error: Throwable) {
        NLog.e("onAction_", "${error.message}——【原因】——${error.cause}")
    }
}
