/*
 * Guards a reply against a screen change: call throws a Throwable when commonX.currentActivity is
 * no longer thisActivity, and otherwise does nothing. The error callbacks in this package match
 * that message and skip their toast for it.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityCheckCallback<T>(private val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, private val function:(data: T)->Unit, val failFunction:()->Unit): Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        run loop@ {
            if (commonX.currentActivity != thisActivity) {
                throw Throwable("当前界面已改变")
            }
        }
    }
}
