/*
 * Throws the screen-changed Throwable when the bound BaseActivity is no longer
 * commonX.currentActivity. Its error handler matches that text and suppresses the toast.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt224<T>(private val thisActivity: BaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (T?) -> Unit,
                   private val failFunction: (ResponseWrapper<T>?) -> Unit)
    : Action1<ResponseWrapper<T>> {
    override fun call(watch: ResponseWrapper<T>) {
        // abort the chain when the user has already left this screen
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
