/*
 * Guards an Rx chain: if the app's current activity is no longer the activity captured at
 * construction, it throws, and the chain ends with that error.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 检查当前界面是否已改变
 */
class BusinessArticleFragmentRefreshAction4<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val refresh1: BusinessArticleFragmentRefresh1
) : Action1<ResponseWrapper<out T>> {
    override fun call(map: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // The error actions below compare against this exact text and skip their toast when it
            // matches, so the two strings must stay identical.
            throw Throwable("当前界面已改变")//终止订阅链
        }
    }
}
