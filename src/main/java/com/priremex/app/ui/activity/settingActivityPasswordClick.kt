/*
 * Opens PasswordActivity from the settings screen after the shared one-second tap debounce.
 */
package com.priremex.app.ui.activity

import android.view.View
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun settingActivityPasswordClick(it: View, activity: SettingActivity) {
    // This check sits before the timestamp update, so an ignored tap does not extend the wait.
    if (System.currentTimeMillis() - ViewX.touchTime < 1000) //1秒内重复点击不响应
        return
    else NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = it.id
    ViewX.touchTime = System.currentTimeMillis()
    activity.startActivity<PasswordActivity>()
}
