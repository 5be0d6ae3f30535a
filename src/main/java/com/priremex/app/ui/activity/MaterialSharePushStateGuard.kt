/*
 * Guard for push-state responses on a BaseActivity. It throws the screen-changed Throwable when
 * that activity is no longer commonX.currentActivity, and otherwise lets the response pass
 * unchanged.
 */
package com.priremex.app.ui.activity

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class MaterialSharePushStateGuard<T>(
        private val thisActivity: BaseActivity,
        private val isNeedHideErrorPage: Boolean
) : Action1<ResponseWrapper<out T>> {
    /**
     * Throwing here sends a result for a screen that is no longer current to the error path.
     */
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
