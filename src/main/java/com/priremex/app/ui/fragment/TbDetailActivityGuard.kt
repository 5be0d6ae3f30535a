/*
 * Check step for the response that GoodClickHandler's request returns. When it runs inside an Rx
 * chain, its throw turns the response into an error. TbDetailErrorToastHandler then recognises the
 * exact message and shows no toast.
 */
package com.priremex.app.ui.fragment

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class TbDetailActivityGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val owner: GoodClickHandler,
    private val fromStr: String
) : Action1<ResponseWrapper<out T?>?> {
    override fun call(it: ResponseWrapper<out T?>?) {
        // Abort the chain when the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
