/*
 * Rejects each response that arrives after thisActivity has stopped being commonX.currentActivity.
 * The throw becomes a stream error, which RefreshActionError recognises by its message and does
 * not toast. The response itself is never read, so null passes.
 */
package com.priremex.app.ui.jd.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshActionGuard<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val isShowToast: Boolean,
        private val owner: JbHomeTabOneFragmentRefresh)
    : Action1<ResponseWrapper<T>> {

    override fun call(responseWrapper: ResponseWrapper<T>?) {
        //假设如果当前Activity不在前台，则不处理doOnNext后的动作，抛异常是为了让后续的处理者停止处理
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }

    }
}
