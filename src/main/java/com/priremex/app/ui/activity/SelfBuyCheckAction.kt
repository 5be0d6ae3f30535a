/*
 * Runs as an Rx callback on a response and throws if the activity that made the request is no
 * longer the current one; the response itself is never read.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class SelfBuyCheckAction<T>(val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean,val typeActivity: TypeActivity) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
