/*
 * Rx Action1 that throws when commonX.currentActivity is no longer thisActivity, so a response
 * arriving after the user has left the screen ends its stream as an error; other responses pass
 * unchanged.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityCheck<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val isShowToast: Boolean,
        private val outer: BusinessArticleFragment
): Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
