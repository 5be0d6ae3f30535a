/*
 * Acts on each response: if commonX reports a different current activity, it throws so the
 * request's error path runs instead.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 界面防突变处理 ，例如切换tap了
 */
class ActivityChangeGuardPlain<T>(
  private val thisActivity: MagicBaseActivity,
  private val isNeedHideErrorPage: Boolean,
  private val function: (T) -> Unit,
  private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

  override fun call(t: ResponseWrapper<out T>?) {
    if (commonX.currentActivity != thisActivity) {
      // The error handlers stay silent for exactly this message.
      throw Throwable("当前界面已改变")
    }
  }

}
