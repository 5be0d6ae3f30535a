// Stand-in for Alibaba Baichuan (com.alibaba.baichuan), which no registry serves: the members this project calls.
// No Taobao app or page can be opened here: each request is recorded in `opened`, so a test can see what was asked.
package com.alibaba.baichuan.android.trade

import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams

object AlibcTrade {
    class Request(
        val activity: Activity?,
        val identity: String?,
        val url: String?,
        val showParams: AlibcShowParams,
        val taokeParams: AlibcTaokeParams?,
        val exParams: Map<String, String>?
    )

    @JvmField
    val opened = mutableListOf<Request>()

    /** Records the request. No trade follows, so the callback is never called. */
    @JvmStatic
    fun openByUrl(
        activity: Activity?,
        identity: String?,
        url: String?,
        webView: WebView?,
        webViewClient: WebViewClient,
        webChromeClient: WebChromeClient,
        showParams: AlibcShowParams,
        taokeParams: AlibcTaokeParams?,
        exParams: Map<String, String>?,
        callback: AlibcTradeCallback
    ) {
        opened += Request(activity, identity, url, showParams, taokeParams, exParams)
    }
}
