/*
 * Click handler on the settings screen that opens PasswordActivity. It is debounced through
 * ViewX.touchTime, the one click time shared by every such handler.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun SettingActivity.onChangePasswordClick(it: View) {
  // ignore clicks that follow the previous one within 500 ms
  if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
    // Logs the gap, in milliseconds, since the previous accepted click.
    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = it.id
    // The time is stored before the launch, so a second tap within 500 ms cannot open
    // PasswordActivity twice.
    ViewX.touchTime = System.currentTimeMillis()
    startActivity<PasswordActivity>()
  }
}
