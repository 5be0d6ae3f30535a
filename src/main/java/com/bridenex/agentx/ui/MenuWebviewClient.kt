/*
 * Intercepts navigation in the menu WebView. Links to product details on the listed Tmall and
 * Taobao pages are not loaded. Instead, their item id is handed to MenuWebviewActivity.search, and
 * other URLs get the default handling. When a page finishes loading, its title is copied into
 * top_title.
 */
package com.bridenex.agentx.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.bridenex.agentx.R
import com.bridenex.agentx.util.StringUtil

class MenuWebviewClient(private val activity: MenuWebviewActivity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null url throws a NullPointerException here.
        url!!
        // Matching uses contains, so these prefixes are found anywhere in the URL, query string
        // included.
        if (url.contains("https://detail.m.tmall.com/item.htm") || url.contains("https://detail.m.taobao.com/item.htm")
            || url.contains("https://detail.m.tmall.hk/templatesNew/index") || url.contains("https://detail.m.tmall.hk/item.htm")
            || url.contains("https://h5.m.taobao.com/awp/core/detail.htm")
        ) {
            // The query parameters are read as a map. If there is no "id", the method still
            // returns true, and the link is swallowed without a search.
            StringUtil.urlSplit(url).run {
                if (containsKey("id")) {
                    activity.search(get("id")!!)
                }
            }
            return true
        } else if (url.contains("https://ju.taobao.com/m/jusp/alone/detailwap/mtp.htm")) {
            StringUtil.urlSplit(url).run {
                if (containsKey("item_id")) {
                    activity.search(get("item_id")!!)
                }
            }
            // The ju.taobao link uses "item_id" instead of "id". The missing-key case behaves as
            // above.
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (view != null) {
            // The title is read 1000 ms after loading finishes. A null title leaves top_title
            // unchanged.
            view.postDelayed({
                view.title?.let {
                    activity.findViewById<TextView>(R.id.top_title).text = it
                }
            }, 1000)
        }
    }
}
