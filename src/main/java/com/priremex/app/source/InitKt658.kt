package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * The thrown message must match the text InitKt657 compares against, or it is shown as a toast.
 */
class InitKt658<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val function: (T) -> Unit
        , val isShowToast: Boolean, val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    // Aborts the stream when the user has already left the requesting page
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
        }
    }
}
