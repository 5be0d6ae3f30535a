/*
 * Guard in the doOnNext of WithdrawRefresh's request: a ResponseWrapper passes only while
 * thisActivity is commonX.currentActivity, so WithdrawRefreshHandler never receives a response for
 * a screen the user has left.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class WithdrawRefreshGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val refresh: () -> Unit,
    extra: () -> Unit
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // A response arriving after the user leaves this screen becomes an error. Its message is
        // the marker the error handler stays silent on.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
