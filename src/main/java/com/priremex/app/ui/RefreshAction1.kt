package com.priremex.app.ui

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshAction1<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val fragment: MeFragment,
    owner: MeFragment
) : Action1<ResponseWrapper<out T>> {
    override fun call(responseData: ResponseWrapper<out T>) {
        // drop the response when the user has already left the screen that asked for it
        if (commonX.currentActivity != thisActivity) {
            // Throwing stops the response here; when the screens match, the call returns and
            // leaves the response untouched.
            throw Throwable("当前界面已改变")
        }
    }
}
