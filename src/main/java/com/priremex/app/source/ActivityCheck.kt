/*
 * Guards an Rx response stream: call throws when the global current activity is no longer the
 * captured one, so the chain takes its error path.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 检测Activity
 */
class ActivityCheck<T>(
    val activity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val function: (T) -> Unit,
    val isShowToast: Boolean,
    val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>?> {
    /**
     * When the activity still matches, the response is left untouched and the call simply returns.
     */
    override fun call(response: ResponseWrapper<T>?) {
        if (commonX.currentActivity != activity) {
            // 当前界面已发生改变，抛出错误，停止传递
            throw Throwable("当前界面已改变")
        }

    }
}
