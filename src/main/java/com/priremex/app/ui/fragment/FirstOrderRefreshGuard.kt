/*
 * Runs in doOnNext before the success callback. When the current activity is no longer
 * thisActivity, it throws, which turns the response into an error. The subscriber's error callback
 * then runs instead of the success one.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class FirstOrderRefreshGuard<T>(
    thisActivity: MagicBaseActivity,
    needHideErrorPage: Boolean,
    fragment: FirstOrderFragment
) : Action1<ResponseWrapper<T>> {

    private val thisActivity = thisActivity
    private val needHideErrorPage = needHideErrorPage
    private val fragment = fragment

    override fun call(it: ResponseWrapper<T>) {
        // Abort the chain once the user has left this screen
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
