/*
 * Sets a click handler on the given view that, after the shared one-second ViewX guard, shows the
 * update dialog only when isUpdate is true.
 */
package com.priremex.app.ui.activity

import android.view.View
import org.jetbrains.anko.sdk27.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun SettingActivity.onUpdateClick(view: View) {
    view.onClick {
        // ignore clicks that follow the previous one within a second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            // When isUpdate is false the click is still stamped, so it uses up the one-second
            // window and does nothing.
            if (isUpdate) {
                showUpdateDialog()
            }
        }
    }
}
