package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * This only guards against a stale screen. The throw sends the response to the Throwable handler,
 * which hides this message.
 */
fun <T : Any> ResponseWrapper<T>.doDelete(
        thisActivity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean = true,
        function: (data: T) -> Unit,
        isShowToast: Boolean = true,
        failFunction: () -> Unit = { }
) = Action1<ResponseWrapper<T>> {
    // abort the response when the user has already left this screen
    if (commonX.currentActivity != thisActivity)
        throw Throwable("当前界面已改变")
}
