/*
 * Stops the current response from going further when the activity in front is no longer the one
 * that made the request. It does this by throwing a Throwable whose message the error handlers
 * compare against.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SelfBuyActivityCheck<T>(private val thisActivity: MagicBaseActivity,
                           private val isNeedHideErrorPage: Boolean,
                           private val isShowToast: Boolean,
                           private val fragment: SuperSearchFragment) :
    Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Drop the response once the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) {

            // The message must match the string SelfBuyErrorHandler compares with exactly, or that
            // handler would log and toast it like a real error.
            throw Throwable("当前界面已改变")
        }
    }

}
