/*
 * Drops a click that comes within 500 ms of the last touch recorded in the shared ViewX fields,
 * records this touch, then shows push_gap_time minus one in push_gap_minutes unless the gap is 1.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.EditText

import com.bridenex.agentx.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 推送间隔减号按钮的单击处理：间隔不为1时，把输入框内的分钟数减1。
 */
class ShareSettingClickHandler(private val clickedView: View, private val activity: ShareSettingActivity) {
    fun onClick() {
        //距上次点击不足500毫秒的重复点击不处理
        if (System.currentTimeMillis() - ViewX.touchTime < 500) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()

        when (activity.push_gap_time){
            1 -> {

            }
            else -> {
                // For example, push_gap_time 5 gives the text "4"; this method writes only the
                // text and never assigns push_gap_time.
                activity.findViewById<EditText>(R.id.push_gap_minutes).setText((activity.push_gap_time - 1).toString())
            }
        }

    }

}
