/*
 * Click handler that opens the user's settings page in a web view, using the same one-second
 * debounce as the other material share buttons.
 */
package com.priremex.app.ui.activity

import android.view.View

import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareSettingsClick(private val clickedView: View, private val shareActivity: MaterialShareActivity) {

    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 1 * 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            // The target URL is passed through global state, so it must be set before the web view
            // starts.
            state.url = state.userProfileData.yfd_settings_url
            shareActivity.startActivity<CommonWebViewActivity>("from" to "发单设置")
        }
    }
}
