/*
 * Checks the current screen like InitKt170 does. It throws a Throwable carrying the marker message
 * once thisActivity stops being commonX.currentActivity. InitKt169 and InitKt172 recognize that
 * message and skip their toast for it.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

@Suppress("UNUSED_PARAMETER")
class InitKt173 <T>(private val thisActivity: MagicBaseActivity,
                    private val isNeedHideErrorPage: Boolean,
                    private val function: (T) -> Unit,
                    private val isShowToast: Boolean,
                    private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>?) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
        }
    }

}
