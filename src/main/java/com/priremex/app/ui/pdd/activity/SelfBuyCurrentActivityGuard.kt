/*
 * Guards the self-buy flow: it throws the screen-changed Throwable when commonX.currentActivity is
 * no longer thisActivity, and otherwise does nothing with the response.
 */
package com.priremex.app.ui.pdd.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SelfBuyCurrentActivityGuard<T>(private val  thisActivity: MagicBaseActivity, private val  isNeedHideErrorPage:Boolean, private val  parent:PddCommoditySelfBuySuccessAction<*> ) : Action1<ResponseWrapper<T>> {

    override fun call(data: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
