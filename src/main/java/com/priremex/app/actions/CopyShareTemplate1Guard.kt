/*
 * Throws a Throwable with the screen-changed message whenever commonX.currentActivity is no longer
 * this guard's activity, and does nothing otherwise. CopyShareTemplate1Error recognises that exact
 * message and skips its toast.
 */
package com.priremex.app.actions

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Desc:       命令回调
 */
class CopyShareTemplate1Guard<T>(private val thisActivity: MagicBaseActivity,
                                 private val isNeedHideErrorPage: Boolean, /*是否需要隐藏错误页面*/
                                 private val functor: (CommandData) -> Unit /*执行命令*/)
    : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
