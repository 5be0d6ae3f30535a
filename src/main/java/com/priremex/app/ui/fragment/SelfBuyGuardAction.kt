package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class SelfBuyGuardAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: HomeTabOneFragment
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Throwing sends the stream to its error handler. The exact message is what the error
        // handlers match on to stay silent.
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
