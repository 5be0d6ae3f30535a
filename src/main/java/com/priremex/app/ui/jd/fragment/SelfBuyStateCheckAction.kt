package com.priremex.app.ui.jd.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SelfBuyStateCheckAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: JdHomeTabFragment
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // Abort the chain once the user has left the page that started the request
        if (commonX.currentActivity != thisActivity) {
            // This message must stay identical to the one SelfBuyFailureAction checks, so leaving
            // the page shows no toast.
            throw Throwable("当前界面已改变")
        }
    }

}
