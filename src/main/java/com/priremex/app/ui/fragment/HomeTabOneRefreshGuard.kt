/*
 * Guards a home tab refresh: when the activity that started it is no longer current, it throws so
 * the reply skips the success path. The reply's content is never examined.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import kotlin.jvm.internal.Ref
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class HomeTabOneRefreshGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val refresh: RefreshAction,
    private val reNewData: Ref.ObjectRef<*>
) : Action1<ResponseWrapper<out T>?> {

    /**
     * Runs before the subscriber. Throwing when another activity is current turns the response
     * into an error that the error handler recognises by this message.
     */
    override fun call(wrapper: ResponseWrapper<out T>?) {

        // A null wrapper passes as long as the activity still matches.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")


    }

}
