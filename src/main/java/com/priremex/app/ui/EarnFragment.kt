/*
 * Hosts the earning web page in a bridge-enabled WebView and exposes native actions to that page
 * through named JavaScript handlers. initView configures the WebView, loads the earning URL from
 * shared state and then calls loadForJs to register the handlers. The page can request API calls
 * (GET, POST or PUT), open native screens, go back, copy text and launch other apps. Network calls
 * run on the io scheduler, deliver on the main thread, and are added to the host BaseActivity's
 * subscription list. The lifecycle methods call the page's own "onResume" handler whenever the
 * fragment comes back after a pause.
 */
package com.priremex.app.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CopyData
import com.priremex.app.data_transfer_object.JsRequest
import com.priremex.app.data_transfer_object.JsTarget
import com.priremex.app.data_transfer_object.OpenAppData
import com.priremex.app.getApi
import com.priremex.app.source.state
import com.priremex.app.ui.activity.Invivate2Activity
import com.priremex.app.ui.activity.PayActivity
import com.priremex.app.util.JsonUtil
import com.priremex.app.util.isPkgInstalled
import kotlinx.android.synthetic.main.earn_fragment.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import wendu.webviewjavascriptbridge.WVJBWebView
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

/**
 * Assumes its host activity is a BaseActivity, because the request and search paths cast
 * requireActivity() to it for the progress dialog and subscription list.
 */
class EarnFragment : BaseFragment() {
    /**
     * Calling refresh repeats all of initView, so the settings are reapplied, the earning URL is
     * loaded again and every bridge handler is registered again.
     */
    fun refresh() {
        initView()
    }


    /**
     * These are the handler names the page passes to the bridge, so renaming one breaks the
     * matching call on the web side.
     */
    val NAME_REQUEST = "request"
    val NAME_BACK = "goBack"
    val NAME_OPEN = "openPage"
    val NAME_ALIPAY = "openAlipay"
    val NAME_COPY = "copy"
    val NAME_APP = "openApp"

    /**
     * These values are compared with JsTarget.android_target in the openPage handler, and any
     * other value shows the page-not-found toast.
     */
    val TARGET_INVITATE = "Invivate2Activity"
    val TARGET_PAY = "PayActivity"

    companion object {
        fun newInstance(): EarnFragment = EarnFragment()
    }

    /**
     * Stays true until the first onPause, so the page is not told about the initial resume, only
     * about later ones.
     */
    var isFirst = true


    /**
     * Inflates with attachToRoot false and leaves attaching the view to the fragment manager.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.earn_fragment, container, false)//返回

    override fun onPause() {
        super.onPause()
        isFirst = false
    }

    override fun onResume() {
        super.onResume()
        // After any pause, such as leaving for a screen opened by openPage, the page's "onResume"
        // handler is called so it can update itself.
        if (!isFirst) {
            webView.callHandler("onResume")
        }
    }

    override fun initView() {
        super.initView()

        val webSettings = webView.settings
        // Appends the app version to the default user agent. With versionName 2.1.0, "
        // AgentX/2.1.0" is added after the existing string.
        webSettings.userAgentString =
            webSettings.userAgentString + " AgentX/${commonX.packageInfo.versionName}"
        //设置js可用
        webSettings.javaScriptEnabled = true
        //开启 DOM storage API 功能
        webSettings.domStorageEnabled = true
        //设置允许webview访问文件
        webSettings.allowFileAccess = true
        // A secure page may still load passive HTTP content such as images, but no HTTP scripts or
        // frames, which would reach the bridge
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webSettings.setAppCacheEnabled(true)
        //设置可以被显示在页面中打开窗口（支持 window.open()）
        webSettings.setSupportMultipleWindows(true)


        //监听
        webView.webViewClient = object : WebViewClient() {
        }

        // Keeps the pb_wb bar in step with loading: it is hidden at 100, and below that it is made
        // visible again if hidden and set to the new progress.
        webView.webChromeClient = object : WebChromeClient() {


            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    if (requireView().findViewById<ProgressBar>(R.id.pb_wb) != null) {
                        requireView().findViewById<ProgressBar>(R.id.pb_wb).visibility = View.GONE
                    }
                } else {
                    if (requireView().findViewById<ProgressBar>(R.id.pb_wb) != null) {
                        if (requireView().findViewById<ProgressBar>(R.id.pb_wb).visibility == View.GONE)
                            requireView().findViewById<ProgressBar>(R.id.pb_wb).visibility =
                                View.VISIBLE
                        requireView().findViewById<ProgressBar>(R.id.pb_wb).progress = newProgress
                    }
                    super.onProgressChanged(view, newProgress)
                }
            }

        }

        // The page comes from the profile in shared state, and isTrustedPage compares later pages
        // against this same URL.
        webView.loadUrl(state.userProfileData.earning_url)


        // Runs after loadUrl, but the handlers are registered in the same synchronous call, before
        // the page's scripts can run.
        loadForJs()

    }


    /**
     * Each handler parses the incoming JSON into a data object through JsonUtil. Only the request
     * handler replies through its callback; the others act and send nothing back.
     */
    private fun loadForJs() {
        webView.registerHandler(NAME_REQUEST, object : WVJBHandler<JSONObject, Any> {
            override fun handler(JSONObject: JSONObject?, function: WVJBResponseCallback<Any>) {
                // A page on another origin, or a WebView with no URL, gets a null reply and no
                // network call is made.
                if (!isTrustedPage()) {
                    function.onResult(null)
                    return
                }
                val request = JsonUtil.parseObject(JSONObject.toString(), JsRequest::class.java)
                // A missing body becomes an empty object, so the POST and PUT calls always get a
                // non-null body.
                if (request.data == null) {
                    request.data = Any()
                }


                // Copies every param into a string map that is passed along with the request URL.
                // With no params, the map stays empty.
                val map: MutableMap<String, String> = mutableMapOf()
                if (request.params != null) {
                    val keyset = request.params.keySet()
                    keyset.forEach {
                        val get = request.params.getString(it)
                        map[it] = get
                    }
                }
                // The request type must match exactly, so "get" in lower case matches no branch,
                // and a type other than GET, POST or PUT gets no reply at all.
                if ("GET" == request.type) {
                    val observable = this@EarnFragment.api.callForJs(request.url, map)
                    val baseActivity = requireActivity() as BaseActivity
                    val loading = request.isLoading
                    if (loading) {
                        baseActivity.showProgressDialog()
                    }
                    // The progress dialog, if any, is shown before subscribing. It is closed in
                    // doOnNext on the first result or in the error callback, and the page receives
                    // either the result or null.
                    observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { if (loading) baseActivity.dismissProgressDialog() }
                        .subscribe(
                            { function.onResult(it) },
                            {
                                if (loading) baseActivity.dismissProgressDialog()
                                function.onResult(null)
                            }
                        ).addInList(baseActivity.subscriptionList)
                } else if ("POST" == request.type) {
                    val observable = this@EarnFragment.api.callForJsPost(request.url, request.data, map)
                    val baseActivity = requireActivity() as BaseActivity
                    val loading = request.isLoading
                    if (loading) {
                        baseActivity.showProgressDialog()
                    }
                    observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { if (loading) baseActivity.dismissProgressDialog() }
                        .subscribe(
                            { function.onResult(it) },
                            {
                                if (loading) baseActivity.dismissProgressDialog()
                                function.onResult(null)
                            }
                        ).addInList(baseActivity.subscriptionList)
                } else if ("PUT" == request.type) {
                    val observable = this@EarnFragment.api.callForJsPut(request.url, request.data, map)
                    val baseActivity = requireActivity() as BaseActivity
                    val loading = request.isLoading
                    if (loading) {
                        baseActivity.showProgressDialog()
                    }
                    observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { if (loading) baseActivity.dismissProgressDialog() }
                        .subscribe(
                            { function.onResult(it) },
                            {
                                if (loading) baseActivity.dismissProgressDialog()
                                function.onResult(null)
                            }
                        ).addInList(baseActivity.subscriptionList)
                }
            }
        })


        // Maps android_target onto a native screen, with startActivity running only while the
        // fragment is attached to an activity.
        webView.registerHandler(NAME_OPEN, object : WVJBHandler<JSONObject, Any> {
            override fun handler(JSONObject: JSONObject?, function: WVJBResponseCallback<Any>) {

                val jsTarget = JsonUtil.parseObject(JSONObject.toString(), JsTarget::class.java)
                if (jsTarget.android_target == TARGET_INVITATE) {
                    activity?.apply { startActivity<Invivate2Activity>() }

                }else if(jsTarget.android_target==TARGET_PAY){
                    activity?.apply { startActivity<PayActivity>() }
                }else{
                    ToastUtil.toast(getString(R.string.page_not_find),requireActivity())
                }
            }
        })


        // Finishes the whole host activity rather than stepping back in the WebView's history.
        webView.registerHandler(NAME_BACK, object : WVJBHandler<JSONObject, Any> {
            override fun handler(JSONObject: JSONObject?, function: WVJBResponseCallback<Any>) {
                activity?.apply { finish() }
            }
        })


        // Hands the page's text to copy, which records it in shared state, puts it on the
        // clipboard and shows a toast.
        webView.registerHandler(NAME_COPY, object : WVJBHandler<JSONObject, Any> {
            override fun handler(JSONObject: JSONObject?, function: WVJBResponseCallback<Any>?) {
                val data = JsonUtil.parseObject(JSONObject.toString(), CopyData::class.java)
                data?.apply { copy(text) }
            }
        })

        // Passes the android field of OpenAppData to jumpToOtherApp as the package name to launch.
        webView.registerHandler(NAME_APP, object : WVJBHandler<JSONObject, Any> {
            override fun handler(JSONObject: JSONObject?, function: WVJBResponseCallback<Any>?) {
                val data = JsonUtil.parseObject(JSONObject.toString(), OpenAppData::class.java)
                data?.apply { jumpToOtherApp(android) }
            }
        })

        // Opens a fixed package and ignores any data sent with the call.
        webView.registerHandler(NAME_ALIPAY, object : WVJBHandler<JSONObject, Any> {
            override fun handler(JSONObject: JSONObject?, function: WVJBResponseCallback<Any>?) {
                jumpToOtherApp("com.eg.android.AlipayGphone")
            }
        })
    }


    /**
     * Only the earn page's own origin may send requests through the bridge; a page that a link led
     * to elsewhere gets null.
     */
    private fun isTrustedPage(): Boolean {
        // With no current URL the check fails.
        val current = webView?.url ?: return false
        val page = Uri.parse(current)
        val home = Uri.parse(state.userProfileData.earning_url)
        // The path and query are ignored. With the same scheme and host, any page passes. A page
        // with an explicit port fails against a home URL without one, because Uri.getPort gives
        // 443 for the first and -1 for the second.
        return page.scheme == home.scheme && page.host == home.host && page.port == home.port
    }

    /**
     * Shows the progress dialog, runs searchWebView(id) on the io scheduler, then passes the
     * result on the main thread through the guard action and on to the result or error action,
     * each given the activity, two flags and this fragment.
     */
    fun search(id: String) {
        val observable = MagicSource.getApi()
            .searchWebView(id)
        val baseActivity = requireActivity() as BaseActivity
        baseActivity.showProgressDialog() //打开loading
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(EarnSearchGuardAction(baseActivity, false, true, this))
            .subscribe(
                EarnSearchResultAction(baseActivity, false, true, this),
                EarnSearchErrorAction<Any>(baseActivity, false, true, this)
            ).addInList(baseActivity.subscriptionList)
    }


    /**
     * The text is stored in state through setClipTextBySelf before the clipboard write, and then a
     * success toast is shown.
     */
    fun copy(s: String) {
        state.setClipTextBySelf(s)

        ClipboardManager(context!!).copyInClipboard(s)

        ToastUtil.toast(getString(R.string.copy_success), requireActivity())
    }

    /**
     * Looks up the package's launch intent only after isPkgInstalled confirms the package;
     * otherwise shows the not-installed toast.
     */
    fun jumpToOtherApp(name: String) {
        if (isPkgInstalled(activity!!, name)) {
            val intent = activity?.packageManager?.getLaunchIntentForPackage(name)
            startActivity(intent)
        } else {
            ToastUtil.toast(getString(R.string.unstall_app),requireActivity())
        }
    }

    /**
     * The back and refresh icons forward each click to EarnBackClick or EarnReloadClick, built
     * with the clicked view and this fragment and invoked with the click scope and view.
     */
    override fun initEvent() {
        super.initEvent()

        requireView().findViewById<ImageView>(R.id.image_back).onClick { EarnBackClick(it!!, this@EarnFragment)(this, it) }
        requireView().findViewById<ImageView>(R.id.refresh_view)!!.onClick { EarnReloadClick(it!!, this@EarnFragment)(this, it) }

    }

    /**
     * Returns false when the view has no webView, so callers can fall back to their own back
     * handling.
     */
    fun canGoBack(): Boolean {
        if (requireView().findViewById<WVJBWebView>(R.id.webView) == null) return false
        return webView.canGoBack()
    }

    /**
     * Does nothing when the view has no webView, and otherwise steps back one entry in the
     * WebView's history.
     */
    fun goBack() {
        if (requireView().findViewById<WVJBWebView>(R.id.webView) == null) return
        webView.goBack()
    }
}
