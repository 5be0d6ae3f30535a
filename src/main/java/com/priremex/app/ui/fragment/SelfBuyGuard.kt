/*
 * When thisActivity is no longer commonX.currentActivity, throws a Throwable whose message
 * SelfBuyError matches and does not toast. Otherwise it does nothing with the response.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SelfBuyGuard<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val fragment: HomeTabFragment
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }

}
