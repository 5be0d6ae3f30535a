package com.priremex.app.ui.pdd.activity

import android.webkit.WebView
import android.webkit.WebViewClient

class PddWebViewClient(val activity: PddWebviewActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (view != null) {
            // The one-second delay gives the page time to set its title before PageTitleRunnable
            // reads it.
            view.postDelayed(PageTitleRunnable(this, view), 1000)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true marks the URL as handled, so the WebView does not load it; every other
        // URL gets the default handling.
        if (url != null && url.startsWith("pinduoduo://")) {
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
