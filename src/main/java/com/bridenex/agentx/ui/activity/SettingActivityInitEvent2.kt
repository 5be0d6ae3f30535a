package com.bridenex.agentx.ui.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun SettingActivity.initEvent2(it: View) {
  // ignore clicks that follow the previous one within 500 ms
  if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = it.id
    ViewX.touchTime = System.currentTimeMillis()
    // When isUpdate is false, the click does nothing but still resets the shared click timer.
    if (isUpdate)
      showUpdateDialog()
  }
}
