/*
 * Sets a click handler on the given view that opens AddWxActivity when at least a second has
 * passed since the last click accepted through the shared ViewX timestamp.
 */
package com.priremex.app.ui.activity

import android.view.View
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun SettingActivity.openAddWx(view: View) {
    view.onClick {
        // ignore clicks that follow the previous one within a second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            // The stamp above comes first, so repeated taps within a second cannot launch a second
            // copy.
            startActivity<AddWxActivity>()
        }
    }
}
