/*
 * For a MagicBaseActivity, throws for any reply that arrives once thisActivity is no longer
 * commonX.currentActivity. The message is the one InitErrorHandler624 does not toast.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitResponseCheck628<T>(private var thisActivity:MagicBaseActivity,
                             private var isNeedHideErrorPage:Boolean,
                             private var function:(data: T?)->Unit,
                             private var isShowToast:Boolean,
                             private var failFunction:()->Unit
):Action1<ResponseWrapper<T?>> {
    override fun call(it: ResponseWrapper<T?>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
