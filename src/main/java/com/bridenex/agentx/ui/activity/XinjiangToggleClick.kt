/*
 * Handles a tap on the Xinjiang toggle in TypeActivity. It ignores the tap if one came within 500
 * ms. Otherwise it flips activity.is_xinjiang, restyles text_xinjiang, and takes one of two paths.
 * Switching on saves the adapter's data into tempAllData and calls checkXinJiang. Switching off
 * restores tempAllData into both the adapter and goodList.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.TextView

import com.bridenex.agentx.R

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class XinjiangToggleClick(private val clickedView: View, private val activity: TypeActivity) {
    fun onClick() {
        // Taps within 500 ms of ViewX.touchTime are dropped; e.g. a tap 300 ms after the last one
        // does nothing.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // The timestamp is held in ViewX, not per view.
            ViewX.touchTime = System.currentTimeMillis()
            if (activity.is_xinjiang) {
                activity.findViewById<TextView>(R.id.text_xinjiang).run {
                    textColorResource = R.color.common_text//设置字体颜色
                }
                activity.findViewById<TextView>(R.id.text_xinjiang).run {
                    backgroundResource = R.drawable.bg_gray_corner_2
                }
                activity.is_xinjiang = !activity.is_xinjiang
                // Only the switch-off path increments refreshCount.
                activity.refreshCount++
                activity.adapter.clear()
                activity.adapter.addAll(activity.tempAllData)
                activity.goodList.clear()
                activity.goodList.addAll(activity.tempAllData)
            } else {
                activity.is_xinjiang = !activity.is_xinjiang
                activity.findViewById<TextView>(R.id.text_xinjiang).run {
                    textColorResource = R.color.white//设置字体颜色
                }
                activity.findViewById<TextView>(R.id.text_xinjiang).run {
                    backgroundResource = R.drawable.bg_red_corner_2
                }
                // The on path must run before the off path, which reads tempAllData back.
                activity.tempAllData = activity.adapter.allData
                activity.checkXinJiang(activity.adapter.allData)
            }
        }
    }
}
