/*
 * Rejects a wrapped response when thisActivity is no longer commonX.currentActivity, by throwing a
 * Throwable whose message the error callbacks here match to skip their toast.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class ActivityGuardAltCallback<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(it: ResponseWrapper<T>) {
        // 由于是异步的，Activity已经不是当前Activity，就抛出异常
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
