/*
 * An Rx callback that throws when commonX's current activity is not the activity passed in at
 * construction, turning that response into an error. The response content itself is never read,
 * and outer is stored but unused here.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CommodityActivityRefreshLambda6Action<T>(private val thisActivity: MagicBaseActivity, private val outer: CommodityActivityRefreshLambda6) : Action1<ResponseWrapper<out T>> {
    /**
     * 1.判断当前界面是否已改变
     */
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity!=thisActivity) throw Throwable("当前界面已改变")
    }

}
