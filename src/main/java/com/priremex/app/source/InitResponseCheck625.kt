/*
 * Throws for every reply that arrives while thisActivity is not commonX.currentActivity, using the
 * message the error handlers skip toasting.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitResponseCheck625<T>(private var thisActivity:BaseActivity,
                             private var isNeedHideErrorPage:Boolean,
                             private var function:(data:T?)->Unit,
                             private var failFunction:(data: ResponseWrapper<T?>)->Unit
):Action1<ResponseWrapper<T?>> {
    override fun call(it: ResponseWrapper<T?>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
