/*
 * Guards a response against a screen change: it does nothing with the response itself and only
 * checks which activity is current.
 */
package com.priremex.app.source

import android.app.Activity
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt460<T> (
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val function: (data: @UnsafeVariance T) -> Unit,
    val isShowToast: Boolean,
    val failFunction: () -> Unit
):Action1<com.priremex.app.source.ResponseWrapper<out T>>{
    override fun call(t: com.priremex.app.source.ResponseWrapper<out T>) {
        if (commonX.getCurrentActivity() != (thisActivity as Activity)) {
            // This text must match what InitKt459, InitKt462 and InitKt465 compare against to
            // suppress their toast.
            throw Throwable(("当前界面已改变"))
        }
    }
}
