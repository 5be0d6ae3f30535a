/*
 * Intercepts navigation in the common web view screen. Product links from known shopping sites go
 * to the activity's search or to native commodity screens, custom-scheme links go to gotoShop, and
 * anything else loads normally. The URL checks run in order, and the first match wins. Page titles
 * are copied to the title bar a second after loading. History updates are watched so that a
 * matching product URL opens a native screen.
 */
package com.priremex.app.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.priremex.app.R
import com.priremex.app.ui.ikucun.IKuCunCommodityActivity
import com.priremex.app.ui.jd.activity.JdCommodityActivity
import com.priremex.app.ui.pdd.activity.PddCommodityActivity
import com.priremex.app.ui.widget.NoScrollWebView
import com.priremex.app.util.StringUtil
import com.priremex.app.util.gotoShop
import org.jetbrains.anko.startActivity

class CommonWebViewClient(private val activity: CommonWebViewActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Null or blank URLs fall back to the default handling. After this check the URL is known
        // to be non-null, so the contains tests below need no null handling.
        if (url.isNullOrBlank()) return super.shouldOverrideUrlLoading(view, url)

        //淘宝
        if (url.contains("https://detail.m.tmall.com/item.htm") ||
            url.contains("https://detail.m.taobao.com/item.htm") || url.contains("https://detail.m.tmall.hk/templatesNew/index") || url.contains("https://detail.m.tmall.hk/item.htm") || url.contains(
                "https://h5.m.taobao.com/awp/core/detail.htm"
            )
        ) {
            // The split result is used as a map of query parameters by name. The id value is
            // passed to activity.search.
            val map = StringUtil.urlSplit(url)
            if (map.containsKey("id")) {
                map["id"]?.let { activity.search(it) }
            }
            // True is returned even when no id is present, so a matching product link never loads
            // in the web view.
            return true
        }
        //淘宝
        if (url.contains("https://ju.taobao.com/m/jusp/alone/detailwap/mtp.htm")) {
            val map = StringUtil.urlSplit(url)
            if (map.containsKey("item_id")) {
                map["item_id"]?.let { activity.search(it) }
            }
            return true
        }
        //拼多多
        if (url.contains("https://mobile.yangkeduo.com/duo_coupon_landing.html")) {
            val map = StringUtil.urlSplit(url)
            if (map.containsKey("goods_id")) {
                map["goods_id"]?.let {
                    activity.startActivity<PddCommodityActivity>("goods_id" to it)
                }
            }
            return true
        }
        //京东
        if (url.contains("https://item.m.jd.com/product/")) {
            // While activity.isSecKill is true, JD links load in the web view instead of opening
            // the native screen.
            if (activity.isSecKill) {
                return super.shouldOverrideUrlLoading(view, url)
            }
            val subUtilSimple = StringUtil.getSubUtilSimple(url, "https://item.m.jd.com/product/(.*?).html")
            activity.startActivity<JdCommodityActivity>("goods_id" to subUtilSimple)
            return true
        }
        //京东
        if (url.contains("https://item.m.jd.com/ware/view.action")) {
            if (activity.isSecKill) {
                return super.shouldOverrideUrlLoading(view, url)
            }
            // The wareId parameter ends up under the same goods_id extra used by the other JD link
            // forms.
            val map = StringUtil.urlSplit(url)
            if (map.containsKey("wareId")) {
                map["wareId"]?.let {
                    activity.startActivity<JdCommodityActivity>("goods_id" to it)
                }
            }
            return true
        }
        //京东
        if (url.contains("https://m.jingxi.com/item/view")) {
            if (activity.isSecKill) {
                return super.shouldOverrideUrlLoading(view, url)
            }
            val map = StringUtil.urlSplit(url)
            if (map.containsKey("sku")) {
                map["sku"]?.let {
                    activity.startActivity<JdCommodityActivity>("goods_id" to it)
                }
            }
            return true
        }
        //美团或者微信
        if (url.contains("weixin://") || url.contains("imeituan://")) {
            // Weixin and imeituan scheme links are handed to gotoShop and consumed, so the web
            // view never tries to load them.
            activity.gotoShop(url)
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The title is read one second after the page finishes. If the title is still null then,
        // the current top_title text is left unchanged.
        view?.postDelayed({
            if (view.title != null) {
                activity.findViewById<TextView>(R.id.top_title)?.text = view.title
            }
        }, 1000)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        if (url.isNullOrBlank()) return

        if (url.contains("xiangtuan.xyz") && url.startsWith("https://") && url.contains("productId")) {
            val map = StringUtil.urlSplit(url)
            if (map.containsKey("productId")) {
                map["productId"]?.let {
                    activity.startActivity<IKuCunCommodityActivity>("productId" to it)
                    if (activity.findViewById<NoScrollWebView>(R.id.webView).canGoBack()) {
                        activity.findViewById<NoScrollWebView>(R.id.webView).goBack()
                    }
                }
            }
        }
    }

}
