package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Lets a response through unchanged while this activity is current; otherwise the throw below
 * routes the chain to its error action.
 */
class SelfBuyGuardAction<T> (private val thisActivity : MagicBaseActivity,
                             private val isNeedHideErrorPage : Boolean,
                             private val fragment: SuperSearchFragment): Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Abort the chain once the user has left the screen
        if (commonX.getCurrentActivity() != thisActivity) {
            // The error actions compare against this exact text to skip their toast, so the
            // strings must stay identical.
            throw Throwable("当前界面已改变")
        }
    }

}
