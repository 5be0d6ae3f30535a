/*
 * Runs in doOnNext of the business-type request. If the current activity is no longer the one that
 * issued it, it throws, which sends the stream to the paired error action instead of the success
 * action.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class BussinessTypeCheckAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val owner: MeDataSuccessAction<*>
) : Action1<ResponseWrapper<T>> {
    // Aborts the stream once the user has left the requesting screen
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
