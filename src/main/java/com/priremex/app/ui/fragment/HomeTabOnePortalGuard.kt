/*
 * Checks in doOnNext that the activity which made a request is still commonX.currentActivity, and
 * throws if not. Only that comparison decides the outcome.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class HomeTabOnePortalGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val refresh: RefreshSuccessAction<*>
) : Action1<ResponseWrapper<out T>?> {

    /**
     * Throws when this activity is no longer current, so the response goes to the error path
     * instead of the success handler.
     */
    override fun call(wrapper: ResponseWrapper<out T>?) {

        // The wrapper is not inspected, so a null or failed reply passes whenever the activity
        // matches.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")


    }
}
