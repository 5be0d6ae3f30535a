/*
 * Finishes SettingActivity only when at least 500 ms have passed since ViewX.touchTime; for
 * example, a tap at 1000 ms is accepted, one at 1300 is ignored and one at 1600 is accepted.
 * Accepted taps record the view id and time.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 防止快速点击——finish
 */
internal fun singleClickFinish(view: View, activity: SettingActivity) {

    //这里判断是否是有效单机(两次单击事件需要间隔至少500毫秒)
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        //有效单击
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        //有效单击后执行逻辑代码
        activity.finish()
    }
}
