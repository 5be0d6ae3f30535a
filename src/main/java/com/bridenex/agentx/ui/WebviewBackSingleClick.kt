/*
 * The back-button click handler for MenuWebviewActivity. It ignores clicks that come within 500 ms
 * of the last touch recorded in ViewX. Otherwise it records this view and the current time, then
 * steps back in the webView history or finishes the activity when there is no history.
 */
package com.bridenex.agentx.ui

import android.view.View

import com.bridenex.agentx.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

class WebviewBackSingleClick(
    private val clickedView: View,
    private val activity: MenuWebviewActivity
) {

    operator fun invoke(view: View?) {
        // ViewX.touchTime is shared with other handlers. For example, with a touch recorded at
        // 1000 ms, a click at 1400 ms (a 400 ms gap) is ignored.
        if (System.currentTimeMillis() - ViewX.touchTime <  500) {
        } else {
            NLog.e("singleClick",(System.currentTimeMillis() - ViewX.touchTime))
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            if (activity.findViewById<WVJBWebView>(R.id.webView).canGoBack()) {
                activity.findViewById<WVJBWebView>(R.id.webView).goBack()
            } else
                activity.finish()
        }
    }
}
