/*
 * Runs as a suspend click lambda on a CoroutineScope. Its debounce state lives in ViewX and is
 * shared with the other click handlers, and touchViewId records which view passed last.
 */
package com.priremex.app.ui

import android.view.View
import com.priremex.app.R
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * Click handler that moves the fragment's web view back one page, but only if it has history.
 */
class EarnBackClick(val view: View, val ef: EarnFragment) : suspend CoroutineScope.(android.view.View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, clickedView: View?) {
        // 在一定时间内只能点击一次
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            // ViewX.touchTime is shared, so this click also blocks every other handler that checks
            // it for 1000 ms.
            ViewX.touchTime = System.currentTimeMillis()
            // ef.view!! throws when the fragment's view is gone, so this must run while that view
            // exists; the web view is looked up a second time for goBack.
            if (ef.view!!.findViewById<WVJBWebView>(R.id.webView).canGoBack()) {
                ef.view!!.findViewById<WVJBWebView>(R.id.webView).goBack()
            }
        }
    }
}
