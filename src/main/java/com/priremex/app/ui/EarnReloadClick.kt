/*
 * Shares the ViewX debounce with the other click handlers, then acts on the web view found in
 * EarnFragment's view.
 */
package com.priremex.app.ui

import android.view.View
import com.priremex.app.R
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * Click handler that clears the web view's cache, including disk files, and then reloads the
 * current page.
 */
class EarnReloadClick(val view: View, val ef: EarnFragment) : suspend CoroutineScope.(android.view.View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, clickedView: View?) {
        // 在一定时间内只能点击一次
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            // The time is stamped before the reload, so a second tap within 1000 ms is ignored.
            ViewX.touchTime = System.currentTimeMillis()
            // The cache is cleared before the reload, so the reloaded page cannot come from cached
            // copies; ef.view!! throws if the fragment has no view.
            ef.view!!.findViewById<WVJBWebView>(R.id.webView).clearCache(true)
            ef.view!!.findViewById<WVJBWebView>(R.id.webView).reload()
        }
    }
}
