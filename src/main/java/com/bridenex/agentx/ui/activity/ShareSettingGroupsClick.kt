/*
 * Ignores a tap arriving within 500 ms of the last one stamped in the shared ViewX.touchTime;
 * otherwise it stamps this tap and toggles the push_customize_groups image by passing its current
 * switch state id to switchButton.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.ImageView

import com.bridenex.agentx.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 点下转发群聊消息
 */
class ShareSettingGroupsClick(private val clickedView: View, private val owner: ShareSettingActivity) {
    open fun onClick() {
        // Example: last stamp at 1000 ms and a tap at 1300 ms give a 300 ms gap, so the tap is
        // dropped.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
        } else return
        with(owner) {
            findViewById<ImageView>(R.id.push_customize_groups).switchButton(findViewById<ImageView>(R.id.push_customize_groups).getSwitchStateID())
        }
    }

}
