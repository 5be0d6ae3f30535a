package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Guard step for a response stream. Its thrown message is matched by init_error, so a screen
 * change never toasts.
 */
fun <T> BaseActivity.init(isNeedHideErrorPage: Boolean = true,
                          function: (data: T?) -> Unit, failFunction: (wrapper: ResponseWrapper<T>?) -> Unit): Action1<ResponseWrapper<T>> {
    return Action1 { _ ->
        // abort the chain once the requesting screen is no longer in front
        if (commonX.currentActivity != this) throw Throwable("当前界面已改变")
    }
}
