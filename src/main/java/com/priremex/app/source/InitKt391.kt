/*
 * Builds a response check that ignores the data and throws once the activity is no longer
 * commonX.currentActivity. The error handlers recognize its message and skip the toast.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

inline fun <T> ob_fail_nofail(
        activity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        noinline function: (T) -> Unit
) = object : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
