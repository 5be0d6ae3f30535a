/*
 * Throws a Throwable carrying the screen-changed message when thisActivity is not
 * commonX.currentActivity, the same guard as InitKt307; a matching screen passes through
 * untouched.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt310<T>(
  private val thisActivity: MagicBaseActivity,
  private val function: (Any?) -> Any?,
  private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

  override fun call(wrapper: ResponseWrapper<out T>) {
    if (commonX.currentActivity != thisActivity) {
      throw  Throwable("当前界面已改变")
    }
  }
}
