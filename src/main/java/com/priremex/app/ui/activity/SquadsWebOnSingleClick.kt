/*
 * Opens CommonWebViewActivity titled through the "from" extra when clicked, behind the shared
 * ViewX 1000 ms debounce that drops clicks close to any previously recorded touch.
 */
package com.priremex.app.ui.activity

import android.view.View

import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SquadsWebOnSingleClick(private val clickedView: View, private val settingActivity: SettingActivity) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // Ignores clicks that follow the previous one within a second
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()
        // The page address goes through the shared state.url instead of an intent extra. It is
        // state.baseUrl with "squads" appended directly, so no separator is added here.
        state.url = "${state.baseUrl}squads"
        AnkoInternals.internalStartActivity(this.settingActivity, CommonWebViewActivity::class.java, arrayOf("from" to "我的班级"))
    }
}
