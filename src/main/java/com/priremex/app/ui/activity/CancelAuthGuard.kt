/*
 * Checks each response before the success callback sees it. A throw here turns the result into an
 * error for CancelAuthError.
 */
package com.priremex.app.ui.activity

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class CancelAuthGuard<T>(private val activity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val owner: CancelAuthPositiveClick) :
        Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Leaving the screen makes the result land in the error path with this marker message.
        if (commonX.currentActivity != activity) //结果回来时界面已改变
            throw Throwable("当前界面已改变")
    }
}
