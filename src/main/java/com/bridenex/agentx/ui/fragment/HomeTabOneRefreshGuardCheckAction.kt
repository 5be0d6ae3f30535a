/*
 * Same check as HomeTabOneRefreshGuardAction, but tied to a RefreshSuccessAction. Any response
 * that arrives after commonX.currentActivity has moved away from thisActivity throws the
 * screen-changed Throwable.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class HomeTabOneRefreshGuardCheckAction<T>(val thisActivity: MagicBaseActivity, val outer: RefreshSuccessAction<*>) :
    Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
