/*
 * Checks that the activity it was built with is still the current screen when a response arrives,
 * and throws to abort handling if it is not.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

internal class WithDrawActivityGuard<T>(
    private val activity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: TaskNewFragment
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        //0,界面改变了
        if (commonX.currentActivity != activity) {
            // WithDrawErrorHandler matches this exact message text to skip its toast, so both
            // places must change together.
            throw Throwable("当前界面已改变")
        }

    }

}
