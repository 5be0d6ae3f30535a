/*
 * Activity check for a BaseActivity: throws a Throwable with the screen-changed message when
 * commonX's current activity is not thisActivity, and otherwise does nothing with the response.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

//activity判断  界面已改变则抛出异常
class InitKt31<T>(private val thisActivity: BaseActivity,
                  val isNeedHideErrorPage: Boolean,
                  val function: (T) -> Unit,
                  val failFunction: (T) -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
