/*
 * Copies the WebView's current title into the activity's top_title TextView and does nothing while
 * no title is reported.
 */
package com.priremex.app.ui.pdd.activity

import android.webkit.WebView
import android.widget.TextView
import com.priremex.app.R

internal class PageTitleRunnable(
    private val client: PddWebViewClient,
    private val webView: WebView
) : Runnable {
    override fun run() {
        if (webView.getTitle() != null) {
            val titleTV: TextView = client.activity.findViewById(R.id.top_title)
            titleTV.setText(webView.getTitle())
        }
    }
}
