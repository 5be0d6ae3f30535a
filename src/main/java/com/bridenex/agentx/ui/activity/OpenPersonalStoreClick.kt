/*
 * Opens PersonalStoreActivity from the settings screen. A tap is dropped if any handler recorded a
 * touch in the last 500 ms through ViewX.touchTime. Otherwise this view's id and the time are
 * recorded first.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class OpenPersonalStoreClick(private val clickedView: View, private val activity: SettingActivity) {
    
    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime < 500) return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.getId()
        ViewX.touchTime = System.currentTimeMillis()
        activity.startActivity<PersonalStoreActivity>()
    }
}
