/*
 * Throws a Throwable with the screen-changed message if commonX's current activity differs from
 * thisActivity; a response for a still-current activity passes through with no effect.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt361<T>(private val thisActivity: MagicBaseActivity,
                private val isNeedHideErrorPage: Boolean,
                private val function: (T) -> Unit,
                private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {


    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.getCurrentActivity() != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
