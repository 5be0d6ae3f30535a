package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

/**
 * Guard only. It throws when another screen is in front, so later steps in the chain are skipped.
 */
fun <T> MagicBaseActivity.init_csbg1(isNeedHideErrorPage: Boolean = true,
                                   function: (data: T?) -> Unit, isShowToast: Boolean = true, failFunction: () -> Unit): Action1<ResponseWrapper<T>> {
    return Action1 { _ ->
        // abort the chain once the requesting screen is no longer in front
        if (commonX.currentActivity != this) throw Throwable("当前界面已改变")
    }
}
