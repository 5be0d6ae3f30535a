/*
 * Runs in doOnNext before CategoryResultHandler and throws once thisActivity is no longer
 * commonX.currentActivity, so a late response goes to CategoryErrorHandler, which recognises this
 * message.
 */
package com.priremex.app.ui.pdd.activity

import rx.functions.Action1
import com.priremex.app.source.ResponseWrapper
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CategoryGuard<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val homeActivity: PddHomeActivity
) : Action1<ResponseWrapper<out T>> {
    override fun call(resource: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
