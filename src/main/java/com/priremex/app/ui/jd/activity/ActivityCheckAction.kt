/*
 * Rx step that aborts a response chain by throwing once the requesting activity is no longer the
 * current one; ErrorHandleAction matches that message and shows no toast.
 */
package com.priremex.app.ui.jd.activity

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ActivityCheckAction<T>(val thisActivity: BaseActivity, val isNeedHideErrorPage: Boolean) : Action1<ResponseWrapper<T>?> {
    override fun call(t: ResponseWrapper<T>?) {
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
