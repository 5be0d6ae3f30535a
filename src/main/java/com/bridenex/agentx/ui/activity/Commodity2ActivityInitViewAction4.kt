/*
 * Guard step that throws a Throwable with the screen-changed message when thisActivity is no
 * longer commonX.currentActivity, and does nothing otherwise; the error actions in this package
 * show no toast for that message.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class Commodity2ActivityInitViewAction4<T>(private val thisActivity: MagicBaseActivity, private val commodity2Activity: Commodity2Activity) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
