/*
 * Builds a check on a BaseActivity response that throws the activity-changed Throwable when
 * commonX.currentActivity differs from the activity, and otherwise does nothing.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

inline fun <T> ob_ok_nofail(
        activity: BaseActivity,
        isNeedHideErrorPage: Boolean,
        noinline function: (T) -> Unit,
        noinline failFunction: (ResponseWrapper<T>) -> Unit
) = object : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
