/*
 * Same screen check as ActivityCheckCallback: call throws when thisActivity is no longer
 * commonX.currentActivity and otherwise returns. The error callbacks compare the thrown message
 * with a fixed text, so the text must stay identical.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class ActivityCheckToastCallback<T>(private val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, private val function:(data: T)->Unit, val isShowToast: Boolean, val failFunction:()->Unit): Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        run loop@ {
            if (commonX.currentActivity != thisActivity) {
                throw Throwable("当前界面已改变")
            }
        }
    }
}
