/*
 * Logs the message and cause of a UI action error under the onAction_ tag, like
 * HomeOnActionInUIErrorA.
 */
package com.priremex.app.ui.fragment

import rx.functions.Action1
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

object HomeOnActionInUIErrorB : Action1<Throwable> { //onAction in UI
    override fun call(t: Throwable) {
        NLog.e("onAction_", t.message + "——【原因】——" + t.cause)
    }


}
