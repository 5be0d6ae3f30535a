package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityGuardC<T>(private val activity: MagicBaseActivity,
                        private val needHideErrorPage: Boolean,
                        private val function: (T) -> Unit,
                        private val showToast: Boolean,
                        private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Throws if this activity is no longer current; the error handlers match this exact
        // message to skip their log and toast.
        if (commonX.currentActivity != activity)
            throw Throwable("当前界面已改变")
    }
}
