/*
 * The reload-button click handler. It uses the same 500 ms ViewX.touchTime debounce, then clears
 * the webView cache and reloads the page.
 */
package com.bridenex.agentx.ui

import android.view.View

import com.bridenex.agentx.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

class WebviewReloadSingleClick(
    private val clickedView: View,
    private val activity: MenuWebviewActivity
) {

    operator fun invoke(view: View?) {
        if (System.currentTimeMillis() - ViewX.touchTime <  500) {
        } else {
            NLog.e("singleClick",(System.currentTimeMillis() - ViewX.touchTime))
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            activity.findViewById<WVJBWebView>(R.id.webView).run {
                // Passing true also deletes cached disk files, so the reload fetches resources
                // again from the network.
                clearCache(true)
                reload()
            }
        }
    }
}
