package com.bridenex.agentx.ui.activity

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * The wrapper's content is never read. Only the foreground activity is compared with thisActivity.
 */
class SettingActivityInitEvent5Action<T>(private val thisActivity: BaseActivity, private val owner: Any) : Action1<ResponseWrapper<out T>> {
  override fun call(wrapper: ResponseWrapper<out T>) {
    // abort the chain once the user has left this screen
    if (commonX.currentActivity != thisActivity) {
      // This message equals the one the logout error handler ignores without a toast.
      throw Throwable("当前界面已改变")
    }
  }
}
