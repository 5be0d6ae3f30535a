/*
 * Logs an event error's message and cause to the error log under the onAction_ tag.
 */
package com.priremex.app.ui.fragment

import rx.functions.Action1
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

object InitEventErrorLogger2 : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        NLog.e("onAction_", throwable.message + "——【原因】——" + throwable.cause)
    }

}
