/*
 * Same screen check as the other guard actions, but typed to the app's BaseActivity, with a
 * failFunction that takes Any? and no isShowToast flag. It throws the shared screen-change message
 * when commonX's current activity differs.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class InitKt37<T>(val thisActivity: BaseActivity,
                val isNeedHideErrorPage: Boolean,
                val function: (t: T) -> Unit,
                val failFunction: (Any?) -> Unit
)
    : Action1<ResponseWrapper<out T>> {
    override fun call(any: ResponseWrapper<out T>) {
        // Aborts the chain once the user has left this screen
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
