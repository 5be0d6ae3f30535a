/*
 * Hosts a web page in a WVJBWebView and lets that page call native code through named bridge
 * handlers. initView sets up the WebView, picks the start URL from the "from" intent extra, adds
 * the session token as a cookie and then registers the handlers in loadForJs. The request handler
 * sends a page's GET, POST or PUT call through api on an IO thread and answers the page on the
 * main thread with a JSON string of a ResponseWrapper. The other handlers open a native screen,
 * close the activity, or start an Alipay H5 payment. The back button and back key step through web
 * history before closing, and onResume notifies the page once the activity has been paused at
 * least once.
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
import android.webkit.WebViewClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import com.bridenex.agentx.BuildConfig
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.AliPayData
import com.priremex.app.data_transfer_object.JsRequest
import com.priremex.app.data_transfer_object.JsTarget
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.Invivate2Activity
import com.priremex.app.ui.activity.PayActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import com.bridenex.agentx.util.JsonUtil
import kotlinx.android.synthetic.main.activity_common_web_view.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * The constructor parameter gives BaseActivity the layout to inflate; webView, top_title, pb_wb,
 * refresh_view and the image buttons used below are synthetic accessors into that layout.
 */
class CommonWebViewActivity(override var content_layout_id: Int = R.layout.activity_common_web_view) : BaseActivity() {
    /**
     * Handler names registered with the bridge in loadForJs; the page's script must call them by
     * exactly these strings.
     */
    val NAME_REQUEST: String = "request"
    val NAME_BACK: String = "goBack"
    val NAME_OPEN: String = "openPage"
    val NAME_ALIPAY: String = "openAlipay"
    /**
     * The android_target values that the NAME_OPEN handler maps to a native screen; any other
     * value only shows a not-found toast.
     */
    val TARGET_INVITATE: String = "Invivate2Activity"
    val TARGET_PAY: String = "PayActivity"

    /**
     * Stays true until the first onPause, so onResume skips the page notification on the first
     * resume and sends it on every later one.
     */
    var isFirst = true

    override fun initView() {
        super.initView()

        val settings = webView.settings
        //修改UA
        val oldUserAgent = settings.userAgentString
        // Appends " AgentX/" and the installed versionName to the default user agent; for example,
        // versionName 2.3.1 gives "<default UA> AgentX/2.3.1" on every request the WebView makes.
        val newUserAgen = oldUserAgent + " AgentX/" + commonX.packageInfo.versionName
        settings.userAgentString = newUserAgen

        // JavaScript must be on for the page's script and the bridge handlers to work at all, and
        // DOM storage for pages that use localStorage.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        // Compatibility mode lets a secure page load some insecure subresources, following
        // WebView's own rules for which kinds are allowed.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.setAppCacheEnabled(true)
        //是否允许多窗体
        settings.setSupportMultipleWindows(true)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The title is read one second after the page finishes loading; if the page has no
                // title then, top_title keeps the text taken from the "from" extra.
                view?.postDelayed({
                    if (view.title != null) {
                        top_title.text = view.title
                    }
                }, 1000)
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar is hidden; any other value shows it again if it was hidden and
                // moves it to the new progress, so the bar returns each time a new navigation
                // starts.
                if (newProgress == 100) {
                    // 网页加载完成
                    pb_wb.visibility = View.GONE
                } else {
                    // 加载中
                    if (pb_wb.visibility == View.GONE) pb_wb.visibility =
                        View.VISIBLE
                    pb_wb.progress = newProgress
                    super.onProgressChanged(view, newProgress)
                }
            }
        }

        // The "from" extra both sets the first title and picks the start URL: the feedback label
        // loads the fixed support page, and any other value, including a missing extra, loads
        // state.url.
        top_title.text = intent.getStringExtra("from") ?: ""
        when (intent.getStringExtra("from")) {
            "意见反馈" -> {
                webView.loadUrl("https://support.qq.com/product/YOUR_PRODUCT_ID")
            }
            else -> {
                val cookieManager = CookieManager.getInstance()
                NLog.e("commonwebview", state.url)
                // The token cookie is set for state.url before the load starts, so the first
                // request for that page already carries NetSource.token.
                cookieManager.setCookie(state.url, "token=${NetSource.token}")
                webView.loadUrl(state.url)
            }
        }

        // Registers the bridge handlers whose names are the NAME_* fields above.
        loadForJs()
    }

    /**
     * js交互事件的处理
     */
    fun loadForJs() {
        /**
         * 代理网页发起的网络请求
         */
        webView.registerHandler(NAME_REQUEST, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            // Parses the message into a JsRequest, copies its params into a string map and, for
            // type GET, POST or PUT, sends the call through api; the result reaches callback as a
            // JSON string. A request with any other type starts nothing and leaves callback
            // unanswered.
            override fun handler(jsonStr: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any>) {
                // The origin check comes first, so a page outside the known hosts gets null and no
                // network call is made.
                if (!isTrustedPage()) {
                    callback.onResult(null)
                    return
                }

                val jsData = jsonStr.toString()
                // JsonUtil maps the message's JSON text onto JsRequest; only type, url, params and
                // data are used below.
                val jsRequest: JsRequest = JsonUtil.parseObject(jsData, JsRequest::class.java)

                // A missing body is replaced with an empty object, so POST and PUT always hand a
                // non-null data value to api.
                if (jsRequest.data == null) {
                    jsRequest.data = Any()
                }

                val paramsMap: MutableMap<String, String> = mutableMapOf()
                if (jsRequest.params != null) {
                    val iterator = jsRequest.params.keySet().iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        // Each params key is copied with the value getString returns for it; the
                        // map passed to api holds only strings.
                        val stringExtra: String = jsRequest.params.getString(next)
                        paramsMap[next] = stringExtra
                    }
                }
                // The type match is exact and case-sensitive: "get" or "Get" matches none of the
                // three branches.
                if ("GET" == jsRequest.type) {
                    // The call runs on Schedulers.io() and is observed on the main thread, so
                    // toasts, the callback and view changes below run on the UI thread. doOnNext
                    // throws when another activity is current; the success action is then skipped
                    // and the error action runs with that exception's message.
                    val subscription: Subscription =
                        api.callForJs(
                            jsRequest.url,
                            paramsMap
                        )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext { if (commonX.currentActivity != this@CommonWebViewActivity) throw Throwable("当前界面已改变") }
                            .subscribe(Action1 { responseWrapper: ResponseWrapper<Any> ->
                                val activity: BaseActivity = this@CommonWebViewActivity
                                // A guest response ends the session: the toast appears only for
                                // the one message checked here, the activity is saved as the login
                                // forward target, YuFaDanReLoginActivity starts with
                                // action=logout, and this activity closes unless it is a
                                // HomeActivity. This path returns before answering the page and
                                // before the loading indicators are reset.
                                if (responseWrapper.is_guest()) {
                                    if (responseWrapper.message == "此账号已在其他设备登录") {
                                        //弹出吐司 "此账号已在其他设备登录"
                                        toast(responseWrapper.message)
                                    }
                                    commonX.setLoginForwardActivity(activity)
                                    startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                    if (activity !is HomeActivity) activity.finish()
                                    return@Action1
                                }
                                // On success the page gets a new ResponseWrapper built from true,
                                // an empty string, false and the server's data, not the server's
                                // wrapper itself; a null data value is logged and still sent.
                                if (responseWrapper.status) {
                                    if (responseWrapper.data == null) NLog.e("okhttp:data is null")
                                    NLog.e("okhttp_sucess", "已成功解析data——${responseWrapper.data}")
                                    // The page is answered only while this activity is still the
                                    // current one; otherwise it gets no reply from this action.
                                    if (commonX.currentActivity == activity) {
                                        callback.onResult(JSON.toJSONString(ResponseWrapper(true, "", false, responseWrapper.data)))
                                    }
                                } else {
                                    // A failure shows its message as a toast unless no_toast is
                                    // set or the activity is a searching SuperSearchActivity;
                                    // no_toast is reset to false here, so setting it silences
                                    // exactly one failure toast. The page then gets the server's
                                    // wrapper unchanged.
                                    if (activity is SuperSearchActivity && activity.isSearch || activity.no_toast)
                                        activity.no_toast = false
                                    else
                                        toast(responseWrapper.message)
                                    if (commonX.currentActivity == activity)
                                        callback.onResult(JSON.toJSONString(responseWrapper))
                                }
                                // The success and error actions both close the progress dialog,
                                // post ActionStopRefresh on MagicBus and stop the swipe-refresh
                                // spinner when the layout has a view with that id, so loading
                                // indicators end whatever the outcome.
                                ProgressView.dismissProgress()
                                MagicBus.post(ActionStopRefresh())
                                (activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing =
                                    false
                            }, Action1 { throwable: Throwable ->
                                ProgressView.dismissProgress()
                                MagicBus.post(ActionStopRefresh())
                                NLog.e("okhttp_big_error", "${throwable.message}——原因：${throwable.cause}")
                                // Any error whose message contains "Unable to resolve host" gets
                                // the network toast and an immediate failure reply, returning
                                // before the when below and before the spinner line.
                                if (throwable.message?.contains("Unable to resolve host") == true) {
                                    toast("网络不顺畅，请稍后重试")
                                    callback.onResult(JSON.toJSONString(ResponseWrapper<Any>(false, throwable.message ?: "", false, throwable.message ?: "")))
                                    return@Action1
                                }
                                // The remaining errors are matched on their message: the
                                // page-changed message thrown by doOnNext gets no toast, and
                                // anything else is logged and gets the network toast.
                                when (throwable.message) {
                                    "Unable to resolve host \"api.backend.example\": No address associated with hostname" ->
                                        toast("网络不顺畅，请稍后重试")
                                    "当前界面已改变" -> {
                                        // 页面已切换，不提示
                                    }
                                    else -> {
                                        Log.e("网络故障", throwable.message ?: "")
                                        toast("网络不顺畅，请稍后重试")
                                    }
                                }
                                (this@CommonWebViewActivity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing =
                                    false
                                // Every error that reaches this point answers the page with a
                                // failure wrapper whose second and fourth arguments are both the
                                // error message, or empty strings when there is none. This
                                // includes the page-changed case, so the page always gets a reply
                                // after an error.
                                callback.onResult(
                                    JSON.toJSONString(
                                        ResponseWrapper<Any>(
                                            false, throwable.message ?: "",
                                            false, throwable.message ?: ""
                                        )
                                    )
                                )
                            })
                    // Each request started here is kept in the activity's subscriptionList.
                    subscription.addInList(
                        this@CommonWebViewActivity.subscriptionList
                    )
                } else
                    if ("POST" == jsRequest.type) {
                        // POST follows the GET path step for step, except that api.callForJsPost
                        // also receives jsRequest.data as the body; guest, success, failure and
                        // error handling are the same.
                        val subscription: Subscription =
                            api.callForJsPost(
                                jsRequest.url,
                                jsRequest.data,
                                paramsMap
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext { if (commonX.currentActivity != this@CommonWebViewActivity) throw Throwable("当前界面已改变") }
                                .subscribe(Action1 { responseWrapper: ResponseWrapper<Any> ->
                                    val activity: BaseActivity = this@CommonWebViewActivity
                                    if (responseWrapper.is_guest()) {
                                        if (responseWrapper.message == "此账号已在其他设备登录") {
                                            //弹出吐司 "此账号已在其他设备登录"
                                            toast(responseWrapper.message)
                                        }
                                        commonX.setLoginForwardActivity(activity)
                                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                        if (activity !is HomeActivity) activity.finish()
                                        return@Action1
                                    }
                                    if (responseWrapper.status) {
                                        if (responseWrapper.data == null) NLog.e("okhttp:data is null")
                                        NLog.e("okhttp_sucess", "已成功解析data——${responseWrapper.data}")
                                        if (commonX.currentActivity == activity)
                                            callback.onResult(JSON.toJSONString(ResponseWrapper(true, "", false, responseWrapper.data)))
                                    } else {
                                        if (activity is SuperSearchActivity && activity.isSearch || activity.no_toast)
                                            activity.no_toast = false
                                        else
                                            toast(responseWrapper.message)
                                        if (commonX.currentActivity == activity)
                                            callback.onResult(JSON.toJSONString(responseWrapper))
                                    }
                                    ProgressView.dismissProgress()
                                    MagicBus.post(ActionStopRefresh())
                                    (activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing =
                                        false
                                }, Action1 { throwable: Throwable ->
                                    ProgressView.dismissProgress()
                                    MagicBus.post(ActionStopRefresh())
                                    NLog.e("okhttp_big_error", "${throwable.message}——原因：${throwable.cause}")
                                    if (throwable.message?.contains("Unable to resolve host") == true) {
                                        toast("网络不顺畅，请稍后重试")
                                        callback.onResult(JSON.toJSONString(ResponseWrapper<Any>(false, throwable.message ?: "", false, throwable.message ?: "")))
                                        return@Action1
                                    }
                                    when (throwable.message) {
                                        "Unable to resolve host \"api.backend.example\": No address associated with hostname" ->
                                            toast("网络不顺畅，请稍后重试")
                                        "当前界面已改变" -> {
                                            // 页面已切换，不提示
                                        }
                                        else -> {
                                            Log.e("网络故障", throwable.message ?: "")
                                            toast("网络不顺畅，请稍后重试")
                                        }
                                    }
                                    (this@CommonWebViewActivity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing =
                                        false
                                    callback.onResult(
                                        JSON.toJSONString(
                                            ResponseWrapper<Any>(
                                                false, throwable.message ?: "",
                                                false, throwable.message ?: ""
                                            )
                                        )
                                    )
                                })
                        subscription.addInList(
                            this@CommonWebViewActivity.subscriptionList
                        )

                    } else
                        if ("PUT" == jsRequest.type) {
                            // PUT repeats the same handling through api.callForJsPut with
                            // jsRequest.data; it is the last type handled.
                            val subscription: Subscription =
                                api.callForJsPut(
                                    jsRequest.url,
                                    jsRequest.data,
                                    paramsMap
                                )
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext { if (commonX.currentActivity != this@CommonWebViewActivity) throw Throwable("当前界面已改变") }
                                    .subscribe(Action1 { responseWrapper: ResponseWrapper<Any> ->
                                        val activity: BaseActivity = this@CommonWebViewActivity
                                        if (responseWrapper.is_guest()) {
                                            if (responseWrapper.message == "此账号已在其他设备登录") {
                                                //弹出吐司 "此账号已在其他设备登录"
                                                toast(responseWrapper.message)
                                            }
                                            commonX.setLoginForwardActivity(activity)
                                            startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                            if (activity !is HomeActivity) activity.finish()
                                            return@Action1
                                        }
                                        if (responseWrapper.status) {
                                            if (responseWrapper.data == null) NLog.e("okhttp:data is null")
                                            NLog.e("okhttp_sucess", "已成功解析data——${responseWrapper.data}")
                                            if (commonX.currentActivity == activity)
                                                callback.onResult(JSON.toJSONString(ResponseWrapper(true, "", false, responseWrapper.data)))
                                        } else {
                                            if (activity is SuperSearchActivity && activity.isSearch || activity.no_toast)
                                                activity.no_toast = false
                                            else
                                                toast(responseWrapper.message)
                                            if (commonX.currentActivity == activity)
                                                callback.onResult(JSON.toJSONString(responseWrapper))
                                        }
                                        ProgressView.dismissProgress()
                                        MagicBus.post(ActionStopRefresh())
                                        (activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing =
                                            false
                                    }, Action1 { throwable: Throwable ->
                                        ProgressView.dismissProgress()
                                        MagicBus.post(ActionStopRefresh())
                                        NLog.e("okhttp_big_error", "${throwable.message}——原因：${throwable.cause}")
                                        if (throwable.message?.contains("Unable to resolve host") == true) {
                                            toast("网络不顺畅，请稍后重试")
                                            callback.onResult(JSON.toJSONString(ResponseWrapper<Any>(false, throwable.message ?: "", false, throwable.message ?: "")))
                                            return@Action1
                                        }
                                        when (throwable.message) {
                                            "Unable to resolve host \"api.backend.example\": No address associated with hostname" ->
                                                toast("网络不顺畅，请稍后重试")
                                            "当前界面已改变" -> {
                                                // 页面已切换，不提示
                                            }
                                            else -> {
                                                Log.e("网络故障", throwable.message ?: "")
                                                toast("网络不顺畅，请稍后重试")
                                            }
                                        }
                                        (this@CommonWebViewActivity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing =
                                            false
                                        callback.onResult(
                                            JSON.toJSONString(
                                                ResponseWrapper<Any>(
                                                    false, throwable.message ?: "",
                                                    false, throwable.message ?: ""
                                                )
                                            )
                                        )
                                    })
                            subscription.addInList(
                                this@CommonWebViewActivity.subscriptionList
                            )
                        }
            }
        })

        /**
         * 跳转到指定页面
         */
        webView.registerHandler(NAME_OPEN, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            // Opens the native screen named by android_target in the page's message, with no
            // extras; callback is never answered.
            override fun handler(jsonStr: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any>) {
                val jsData = jsonStr.toString()
                Log.e("jsData", jsData)
                val jsTarget: JsTarget = JsonUtil.parseObject(jsData, JsTarget::class.java)
                val target = jsTarget.android_target
                when (target) {
                    TARGET_INVITATE -> startActivity<Invivate2Activity>()
                    TARGET_PAY -> startActivity<PayActivity>()
                    else -> toast("没找到该页面")
                }
            }
        })

        /**
         * 返回
         */
        webView.registerHandler(NAME_BACK, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            // Closes the activity at once, whatever the message holds; web history is not
            // consulted, unlike the back button and the back key.
            override fun handler(jsonStr: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any>) {
                finish()
            }
        })

        /**
         * 支付宝支付
         */
        webView.registerHandler(NAME_ALIPAY, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            // Reads url from the message into AliPayData and hands it to
            // PayTask.payInterceptorWithUrl; a message without url gets an error toast instead and
            // no payment starts.
            override fun handler(jsonStr: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any>) {
                val jsData = jsonStr.toString()
                val aliPayData: AliPayData = JsonUtil.parseObject(jsData, AliPayData::class.java)
                val pay_url = aliPayData?.url
                if (pay_url != null) {
                    val payTask = PayTask(this@CommonWebViewActivity)
                    // The result is shown through runOnUiThread, so the toast runs on the UI
                    // thread whichever thread delivers onPayResult.
                    payTask.payInterceptorWithUrl(pay_url, true, object : H5PayCallback {
                        override fun onPayResult(result: H5PayResultModel) {
                            val returnUrl = result.returnUrl
                            val resultCode = result.resultCode
                            runOnUiThread {
                                // Each listed resultCode selects its own toast text; any other
                                // code shows nothing.
                                when (resultCode) {
                                    "6001" -> toast("用户中途取消")
                                    "6002" -> toast("网络连接出错")
                                    "9000" -> toast("订单支付成功")
                                    "8000" -> toast("正在处理中")
                                    "4000" -> toast("订单支付失败")
                                    "5000" -> toast("重复请求")
                                    else -> {
                                    }
                                }
                            }
                        }
                    })
                } else toast("支付信息异常")
            }
        })
    }

    /**
     * Only pages of the app's own hosts (the API, the shop's web host, A's web host) may send requests
     * through the bridge; a page from anywhere else, opened or reached by a link, gets null.
     */
    private fun isTrustedPage(): Boolean {
        val page = Uri.parse(webView.url ?: return false)
        return listOf(NetSource.API_HOST_URL, state.baseUrl, BuildConfig.AGENT_HOST).map { Uri.parse(it) }
            .any { page.scheme == it.scheme && page.host == it.host && page.port == it.port }
    }

    /**
     * The three buttons share ViewX.touchTime as their last-tap time, so taps on any of them count
     * against each other: back at 0 ms and close at 300 ms leaves the close tap ignored, while
     * close at 500 ms is accepted.
     */
    override fun initEvent() {
        super.initEvent()
        // 500ms内的重复点击不响应
        image_close.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // Each accepted tap stores its view id and time in ViewX before acting, which
                // starts the next 500 ms window.
                ViewX.touchViewId = image_close.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
        image_back.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                // Back steps through web history first and closes the activity only when there is
                // no earlier page.
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
        }
        refresh_view.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = refresh_view.id
                ViewX.touchTime = System.currentTimeMillis()
                // Clearing the cache with true also drops disk-cached files, so the reload fetches
                // the page and its resources again.
                webView.clearCache(true)
                webView.reload()
            }
        }
    }

    /**
     * The back key goes back in web history unless the "from" extra is the one label checked here;
     * in that case, or when there is no history, the default key handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Check if the key event was the Back button and if there's history
        return if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && intent.getStringExtra("from") != "淘宝授权") {
            webView.goBack()
            true
        } else {
            // If it wasn't the Back key or there's no web page history, bubble up to the default
            // system behavior (probably exit the activity)
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The WebView is destroyed first, ending its page and scripts, before the base class does its
     * own teardown.
     */
    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    /**
     * Marks that the activity has been paused at least once, which turns on the page notification
     * in onResume.
     */
    override fun onPause() {
        super.onPause()
        isFirst = false
    }

    override fun onResume() {
        super.onResume()
        // After a return to this screen, for example from a PayActivity opened through openPage,
        // the page's "onResume" handler is called with no data; the resume right after creation is
        // skipped.
        if (!isFirst)
            webView.callHandler("onResume")
    }
}
