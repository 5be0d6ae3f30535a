/*
 * Runs in doOnNext before the success callback; throwing here makes RxJava route the reply to
 * PddCommodityShareClickError instead, which recognises this message and stays silent.
 */
package com.priremex.app.ui.pdd.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class PddCommodityShareClickPreCheck<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val pddActivity: PddCommodityActivity
) : Action1<ResponseWrapper<out T>> {
    override fun call(data: ResponseWrapper<out T>) {
        //检验当前页面是否可用
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }

    }

}
