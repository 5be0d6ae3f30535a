/*
 * Runs before result handling and throws Throwable("当前界面已改变") whenever commonX.currentActivity is
 * no longer thisActivity; CheckUptateErrorAction shows no toast for that message.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CheckUptateGuardAction<T>(private val thisActivity: MagicBaseActivity, private val owner: SettingActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // 界面已切换时中断后续处理
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
