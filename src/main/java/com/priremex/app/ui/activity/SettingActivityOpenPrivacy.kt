/*
 * Sets a click handler on the given view that, after the shared one-second ViewX guard, stores the
 * privacy page URL in state and opens CommonWebViewActivity.
 */
package com.priremex.app.ui.activity

import android.view.View
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun SettingActivity.openPrivacy(view: View) {
    view.onClick {
        // ignore clicks that follow the previous one within a second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            // The URL must be in state before startActivity. The host constant is joined directly
            // to "privacy.html" with no separator added.
            state.url = NetSource.API_HOST_URL + "privacy.html"
            startActivity<CommonWebViewActivity>()
        }
    }
}
