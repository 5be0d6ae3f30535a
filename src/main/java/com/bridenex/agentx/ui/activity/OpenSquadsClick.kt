/*
 * Opens the class page in CommonWebViewActivity after the shared 500 ms debounce through
 * ViewX.touchTime. The handler records this view's id and time before navigating.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import com.priremex.app.source.state
import com.bridenex.agentx.ui.CommonWebViewActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class OpenSquadsClick(private val clickedView: View, private val activity: SettingActivity) {
    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime < 500) return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.getId()
        ViewX.touchTime = System.currentTimeMillis()
        // The shared state.url is set before the activity starts. It is the base URL with "squads"
        // appended, and the launch passes a "from" extra.
        state.url = state.baseUrl + "squads"
        activity.startActivity<CommonWebViewActivity>("from" to "我的班级")
    }
}
