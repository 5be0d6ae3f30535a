/*
 * Mirrors a WebView's state into the fragment's header after each page finishes loading. A delayed
 * task copies the page title into top_title and sets image_back from the WebView's own back
 * history.
 */
package com.priremex.app.ui

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.priremex.app.R

class EarnFragmentInitViewWebViewClient(val ef: EarnFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        view?.let {
            // Runs 1000 ms after the load; nothing is done if the fragment's view is
            // gone by then.
            it.postDelayed({
                if (ef.view == null) return@postDelayed
                if (it.title != null) {
                    ef.view!!.findViewById<TextView?>(R.id.top_title)?.setText(it.title)
                }
                // If there is history the arrow is shown, and if not it is removed from layout
                // with GONE, so the first page of a session has no back arrow.
                if (it.canGoBack()) {
                    ef.view!!.findViewById<ImageView?>(R.id.image_back)?.visibility =
                        View.VISIBLE
                } else {
                    ef.view!!
                        .findViewById<ImageView?>(R.id.image_back)?.visibility = View.GONE
                }
            }, 1000)
        }
    }
}
