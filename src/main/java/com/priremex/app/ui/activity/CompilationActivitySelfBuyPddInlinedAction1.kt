/*
 * Same guard for the Pdd purchase path: each received wrapper only triggers a check that the
 * originating activity is still current. The payload is ignored.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CompilationActivitySelfBuyPddInlinedAction1<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val compilationActivity: CompilationActivity
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // When the current activity differs from the stored one, this throws instead of returning.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
