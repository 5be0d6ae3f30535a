/*
 * Runs in doOnNext before Refresh2TabSuccess. When commonX's current activity is no longer the one
 * that made the request, it throws, so RxJava sends the response to Refresh2TabError instead of
 * the success handler.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class Refresh2TabGuard<T>(private val activity: MagicBaseActivity, private val fragment: HomeTabFragment) : Action1<ResponseWrapper<T>>
{
    override fun call(t: ResponseWrapper<T>)
    {
        if (commonX.currentActivity != activity)
            throw Throwable("当前界面已改变")
    }

}
