package com.priremex.app.ui.fragment

import androidx.fragment.app.Fragment
import com.priremex.app.source.ResponseWrapper
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

/**
 * Lets a response through unchanged while this activity is current; otherwise the throw below
 * routes the chain to its error action. Serves HomeTabOneFragment and SuperSearchFragment.
 */
class SelfBuyGuardAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: Fragment
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Abort the chain once the user has left the screen
        // Throwing sends the stream to its error handler. The exact message is what the error
        // handlers match on to stay silent.
        if (commonX.currentActivity != activity) {
            // The error actions compare against this exact text to skip their toast, so the
            // strings must stay identical.
            throw Throwable("当前界面已改变")
        }
    }
}
