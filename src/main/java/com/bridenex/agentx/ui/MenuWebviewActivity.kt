/*
 * Hosts a web page inside a WebView that has a JavaScript bridge and lets that page call back into
 * the app. initView sets up the WebView, gives it a token cookie, loads state.url and then
 * registers the bridge handlers in loadForJs. The "request" handler passes GET, POST and PUT calls
 * from the page to the app's API, on an IO thread, and only when the current page's origin matches
 * one of three configured base URLs. Other handlers open native screens, close the activity or
 * launch another app. When the activity resumes after a pause, it calls the page's "onResume"
 * handler.
 */
package com.bridenex.agentx.ui

import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bridenex.agentx.BuildConfig
import com.bridenex.agentx.R
import com.priremex.app.getApi
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.JsRequest
import com.priremex.app.data_transfer_object.JsTarget
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.Invivate2Activity
import com.priremex.app.ui.activity.PayActivity
import com.bridenex.agentx.util.JsonUtil
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * Bridge handler names (NAME_*) must match the names the page uses in its callHandler calls, and
 * the android_target values sent by openPage must match TARGET_*.
 */
class MenuWebviewActivity(override var content_layout_id: Int = R.layout.activity_menu_webview) : BaseActivity() {

    val NAME_REQUEST = "request"
    val NAME_BACK = "goBack"
    val NAME_OPEN = "openPage"
    val NAME_ALIPAY = "openAlipay"

    val TARGET_INVITATE = "Invivate2Activity"
    val TARGET_PAY = "PayActivity"

    override fun initView() {
        super.initView()
        // 让WebView能够执行javaScript
        val webSettings = findViewById<WVJBWebView>(R.id.webView).settings
        // Appends " AgentX/" and the app's version name to the existing user agent, so a page can
        // tell it is running inside this app.
        webSettings.userAgentString = webSettings.userAgentString + " AgentX/" + commonX.packageInfo.versionName// 设置user-Agent
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true// 开启DOM
        webSettings.allowFileAccess = true
        // Compatibility mode lets an HTTPS page load some HTTP sub-resources, such as images,
        // while the WebView still blocks HTTP scripts.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        webSettings.setSupportMultipleWindows(false)// set to false

        // 开启 DOM storage API 功能
        webSettings.domStorageEnabled = true
        //开启 Application Caches 功能
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024)
        webSettings.setAppCachePath(applicationContext.getCacheDir().getAbsolutePath())
        webSettings.allowFileAccess = true
        webSettings.setAppCacheEnabled(true)
        val wvcc = object : WebChromeClient() {
            // The bar is shown again whenever a new load reports less than 100, and it is hidden
            // once a load reaches 100. super is called only for partial progress.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.pb_wb).visibility = View.GONE
                } else {
                    if (findViewById<ProgressBar>(R.id.pb_wb).visibility == View.GONE)
                        findViewById<ProgressBar>(R.id.pb_wb).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pb_wb).progress = newProgress
                    super.onProgressChanged(view, newProgress)
                }
            }
        }
        //默认打开的是浏览器// 覆盖WebView默认使用的第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        findViewById<WVJBWebView>(R.id.webView).setWebViewClient(MenuWebviewClient(this)) // 设置WebViewClient
        findViewById<WVJBWebView>(R.id.webView).setWebChromeClient(wvcc)

        // The title comes from the "from" extra and is empty when the extra is missing; onKeyDown
        // also reads this extra.
        findViewById<TextView>(R.id.top_title).setText(intent.getStringExtra("from") ?: "")
        val cookieManager: CookieManager = CookieManager.getInstance()
        NLog.e("commonwebview", state.url)
        // The cookie is set before loadUrl so that the very first request for state.url already
        // carries the token.
        cookieManager.setCookie(state.url, "token=${NetSource.token}")
        findViewById<WVJBWebView>(R.id.webView).loadUrl(state.url)

        loadForJs()
    }

    //js交互
    fun loadForJs() {
        findViewById<WVJBWebView>(R.id.webView).registerHandler(NAME_REQUEST, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            override fun handler(`object`: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any>) {
                // A page from a foreign origin gets a null reply, and no network call is made.
                if (!isTrustedPage()) {
                    callback.onResult(null)
                    return
                }

                // A missing data field is replaced with an empty object so POST and PUT always
                // have a non-null body.
                val jsRequest = JsonUtil.parseObject(`object`.toString(), JsRequest::class.java)
                if (jsRequest.data == null)
                    jsRequest.data = Any()
                val map = mutableMapOf<String, String>()
                if (jsRequest.params != null)
                    // Each params entry is copied as a string into the map that is passed to the
                    // API call, so {"page":1} becomes "page" -> "1".
                    for (key in jsRequest.params.keySet()) {
                        val value = jsRequest.params.getString(key)
                        map.put(key, value)
                    }
                // The reply is the response on success or the exception message on failure, and it
                // is delivered on the main thread. A type other than exactly "GET", "POST" or
                // "PUT" gets no reply at all.
                if ("GET" == jsRequest.type) {
                    // 发GET请求
                    getApi().callForJs(jsRequest.url, map).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext { callback.onResult(it) }
                            .subscribe({ }, { callback.onResult(it.message) })
                            .addInList(subscriptionList)
                } else if ("POST" == jsRequest.type) {
                    //发POST请求
                    getApi().callForJsPost(jsRequest.url, jsRequest.data, map).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext { callback.onResult(it) }
                            .subscribe({ }, { callback.onResult(it.message) })
                            .addInList(subscriptionList)
                } else if ("PUT" == jsRequest.type) {
                    getApi().callForJsPut(jsRequest.url, jsRequest.data, map).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext { callback.onResult(it) }
                            .subscribe({ }, { callback.onResult(it.message) })
                            .addInList(subscriptionList)
                }
            }
        })
        //跳转到指定页面
        findViewById<WVJBWebView>(R.id.webView).registerHandler(NAME_OPEN, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            override fun handler(`object`: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any>) {
                Log.e("jsData", `object`.toString())
                // Unlike "request", this handler does not check the page origin and never replies
                // to the callback.
                val target = JsonUtil.parseObject(`object`.toString(), JsTarget::class.java).android_target
                if (target == TARGET_INVITATE) {
                    startActivity<Invivate2Activity>()
                } else if (target == TARGET_PAY) {
                    startActivity<PayActivity>()
                } else {
                    toast("没找到该页面")
                }
            }
        })
        //退出
        findViewById<WVJBWebView>(R.id.webView).registerHandler(NAME_BACK, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            override fun handler(`object`: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any>) {
                finish()
            }
        })
        //打开支付宝
        findViewById<WVJBWebView>(R.id.webView).registerHandler(NAME_ALIPAY, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            override fun handler(`object`: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any>) {
                // getLaunchIntentForPackage returns null when that package is not installed; in
                // that case nothing happens and the page is not told.
                val alipayIntent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone")
                if (alipayIntent != null) {
                    startActivity(alipayIntent)
                }
            }
        })
    }

    /**
     * Only pages of the app's own hosts (the API, the shop's web host, A's web host) may send requests
     * through the bridge; a page from anywhere else, opened or reached by a link, gets null.
     */
    private fun isTrustedPage(): Boolean {
        val page = Uri.parse(findViewById<WVJBWebView>(R.id.webView).url ?: return false)
        return listOf(NetSource.API_HOST_URL, state.baseUrl, BuildConfig.AGENT_HOST).map { Uri.parse(it) }
            .any { page.scheme == it.scheme && page.host == it.host && page.port == it.port }
    }

    /**
     * It stays true until the first onPause, so the onResume that follows creation does not notify
     * the page.
     */
    var isFirst: Boolean = true

    override fun onPause() {
        super.onPause()
        isFirst = false
    }

    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            // On every resume after a pause, the page's "onResume" bridge handler is called with
            // no data.
            findViewById<WVJBWebView>(R.id.webView).callHandler("onResume")
        }
    }

    fun search(id: String) {
        // The search runs on an IO thread and is handled on the main thread by the three Search*
        // actions. Each is given this activity, and the subscription is kept in subscriptionList.
        getApi(MagicSource).searchWebView(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(SearchCurrentActivityCheck(this, false, this))
                .subscribe(SearchResultAction(this, false, this), SearchErrorAction<SearchData>(this, false, this))
                .addInList(subscriptionList)
    }

    override fun initEvent() {
        super.initEvent()
        val imageClose = findViewById<ImageView>(R.id.image_close)
        imageClose.onClick {
            // 500毫秒内的重复点击不响应
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = imageClose.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()//此处一定要调用finish()方法
            }
        }
        val imageBack = findViewById<ImageView>(R.id.image_back)
        imageBack.onClick {
            // Same 500 ms guard as the close button; here the back icon closes the activity and
            // does not step back through the web history.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = imageBack.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()//此处一定要调用finish()方法
            }
        }
        val refreshView = findViewById<ImageView>(R.id.refresh_view)
        refreshView.onClick {
            // Reloads the current page, which may by now differ from state.url after navigation
            // inside the WebView.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = refreshView.id
                ViewX.touchTime = System.currentTimeMillis()
                findViewById<WVJBWebView>(R.id.webView).reload()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 如果按下的是回退键且历史记录里确实还有页面
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WVJBWebView>(R.id.webView).canGoBack() && intent.getStringExtra("from") != "淘宝授权") {
            findViewById<WVJBWebView>(R.id.webView).goBack()
            return true
        } else
            return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the view is still attached and
        // findViewById can still find it.
        findViewById<WVJBWebView>(R.id.webView).destroy()
        super.onDestroy()
    }
}
