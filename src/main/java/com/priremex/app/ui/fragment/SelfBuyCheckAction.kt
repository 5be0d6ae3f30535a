/*
 * Guard step for the self-buy chain: when thisActivity is no longer commonX's current activity, it
 * throws a Throwable whose message the error actions compare against to skip their toast. None of
 * the constructor arguments besides thisActivity are read.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SelfBuyCheckAction<T>(private val thisActivity: MagicBaseActivity,
                            private val isNeedHideErrorPage : Boolean,
                            private val isShowToast : Boolean,
                            private val fragment: SuperSearchFragment)
    : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Abort the chain once the user has left the screen
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
