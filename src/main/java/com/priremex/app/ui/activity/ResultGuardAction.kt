package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

// Aborts the chain once the user has left the screen that started the request.
internal class ResultGuardAction<T>(val activity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val parent: ProfileResultAction<*>) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // A throw inside doOnNext reaches GroupErrorAction. That handler skips its toast only
        // while this message matches its check exactly.
        if (activity != commonX.currentActivity) throw Throwable("当前界面已改变")
    }
}
