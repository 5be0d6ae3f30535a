/*
 * Guards a response stream: when commonX.currentActivity is no longer thisActivity it throws a
 * Throwable whose message the error handlers above compare against, so they neither log nor toast
 * it.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt146<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) :
    Action1<ResponseWrapper<T?>?> {

    override fun call(wrapper: ResponseWrapper<T?>?) {
        // abort the chain once the user has left this screen
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
