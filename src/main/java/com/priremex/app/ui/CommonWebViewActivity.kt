/*
 * Hosts a web page and connects it to native code. initView configures the WebView, sets a token
 * cookie for state.url, loads that url and then registers JavaScript bridge handlers through
 * loadForJs. The request handler forwards GET, POST and PUT calls from the page to the app's API
 * and passes the result back to the page's callback. Long-pressing an image or link offers to
 * download the picture with Glide and save it to storage. Text the page copies is kept in state so
 * the share button can send it later. isArticleSave, read from the intent in initData, decides
 * whether the page scrolls and whether that button shows.
 */
package com.priremex.app.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.lib_base.img.GlideApp
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.getApi
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CopyData
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.data_transfer_object.JsRequest
import com.priremex.app.data_transfer_object.JsTarget
import com.priremex.app.data_transfer_object.OpenAppData
import com.priremex.app.source.state
import com.priremex.app.ui.activity.Invivate2Activity
import com.priremex.app.ui.activity.PayActivity
import com.priremex.app.ui.widget.NoScrollWebView
import com.priremex.app.util.JsonUtil
import com.priremex.app.util.isPkgInstalled

import java.io.File

import org.jetbrains.anko.alert
import org.jetbrains.anko.cancelButton
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * Intent extra keys. initData reads the same literal strings rather than these constants, so
 * renaming a key here does not change what it reads.
 */
const val IS_ARTICLE_SAVE: String = "isArticleSave"
const val IS_SEC_KILL: String = "isSecKill"

class CommonWebViewActivity(override var content_layout_id: Int = R.layout.activity_common_web_view) : BaseActivity() {

    /**
     * Names the page uses to call native code over the bridge. loadForJs registers each of the six
     * names once.
     */
    val NAME_REQUEST = "request"
    val NAME_BACK = "goBack"
    val NAME_OPEN = "openPage"
    val NAME_ALIPAY = "openAlipay"
    val NAME_COPY = "copy"
    val NAME_APP = "openApp"

    /**
     * Values of JsTarget.android_target that the openPage handler maps to native screens. Any
     * other value only shows a not-found toast.
     */
    val TARGET_INVITATE = "Invivate2Activity"
    val TARGET_PAY = "PayActivity"

    var isSecKill=false

    /**
     * Both flags default to false when the extra is absent. initView reads isArticleSave, so if
     * initView ran before this, it would see the default false.
     */
    override fun initData() {
        super.initData()
        isSecKill=intent.getBooleanExtra("isSecKill",false)
        isArticleSave=intent.getBooleanExtra("isArticleSave",false)
    }

    /**
     * When true, the page cannot scroll and the share button tvSign is shown. Otherwise scrolling
     * is on and the button is hidden.
     */
    var isArticleSave=false

    override fun initView() {
        super.initView()
        findViewById<NoScrollWebView>(R.id.webView)
            .settings
            .let {
                // Appends " AgentX/" plus the app's version name to the WebView's default user
                // agent, so pages can tell they are running inside the app.
                it.userAgentString=it.userAgentString+" AgentX/"+commonX.packageInfo.versionName
                it
            }
            .apply {
                javaScriptEnabled = true

                domStorageEnabled = true

                allowFileAccess = true

                // Compatibility mode lets the WebView load some insecure subresources on secure
                // pages instead of blocking all of them.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

                setAppCacheEnabled(true)

                setSupportMultipleWindows(false)

                // 8 * 1024 * 1024 = 8,388,608 bytes, the cap for the application cache stored
                // under the app's cache directory.
                setAppCacheMaxSize(8 * 1024 * 1024)

                setAppCachePath(applicationContext.cacheDir.absolutePath)
            }

        // CommonWebViewClient receives this activity so it can act on it while pages load.
        findViewById<NoScrollWebView>(R.id.webView).webViewClient = CommonWebViewClient(this)

        findViewById<NoScrollWebView>(R.id.webView).webChromeClient = object : WebChromeClient() {

            // At 100 the progress bar is hidden. For any lower value it is made visible again if
            // it was hidden, and its progress is set, so a new navigation shows the bar again.
            // super is only called on the lower-value branch.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    if (findViewById<ProgressBar>(R.id.pb_wb) != null) {
                        findViewById<ProgressBar>(R.id.pb_wb).visibility = View.GONE
                    }
                } else {
                    if (findViewById<ProgressBar>(R.id.pb_wb) != null) {
                        if (findViewById<ProgressBar>(R.id.pb_wb).visibility == View.GONE)
                            findViewById<ProgressBar>(R.id.pb_wb).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.pb_wb).progress = newProgress
                    }
                    super.onProgressChanged(view, newProgress)
                }
            }
        }
        findViewById<NoScrollWebView>(R.id.webView).setScroll(!isArticleSave)
        findViewById<TextView>(R.id.tvSign).visibility=if (isArticleSave) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.top_title).text = intent.getStringExtra("from") ?: ""

        // The cookie is set for state.url before loadUrl below, so the first request for the page
        // already carries the token.
        CookieManager.getInstance().let {
            NLog.e("commonwebview",state.url)
            it.setCookie(
                state.url,
                "token=${NetSource.token}"
            )
        }
        // The long-press listener is attached before the page loads. The bridge handlers are
        // registered right after loadUrl starts.
        initSaveImageListener()
        findViewById<NoScrollWebView>(R.id.webView).loadUrl(state.url)

        loadForJs()

    }

    /**
     * Returning true consumes the long press. Returning false leaves the WebView's default
     * long-press handling in place.
     */
    private fun initSaveImageListener(){
        findViewById<NoScrollWebView>(R.id.webView).setOnLongClickListener { v ->
            // 获取所点击的链接
            val result = findViewById<NoScrollWebView>(R.id.webView).hitTestResult

            // For SRC_ANCHOR_TYPE, extra holds the link's address, and that address is offered for
            // saving just like an image source. A null extra shows no dialog, but the press is
            // still consumed.
            when (result.type) {
                WebView.HitTestResult.IMAGE_TYPE -> {
                    // 获取所点击的图片
                    result.extra?.let { pic ->
                        showSaveImageDialog(pic)
                    }
                    true
                }

                WebView.HitTestResult.SRC_ANCHOR_TYPE -> {
                    // 获取所点击的链接地址
                    result.extra?.let { pic ->
                        showSaveImageDialog(pic)
                    }
                    true
                }

                else -> {
                    false
                }
            }

        }
    }

    /**
     * Confirming starts the download through loadImage. Cancelling just dismisses the dialog.
     */
    private fun showSaveImageDialog(pic: String) {
        alert {
            title = "提示"
            message = "是否保存该图片"
            cancelButton { dialog ->
                dialog.dismiss()
            }
            positiveButton("确定") { dialog ->
                loadImage(pic)
                dialog.dismiss()
            }

        }.show()
    }

    /**
     * A progress dialog is shown before subscribing. The network call runs on the io scheduler,
     * and results are observed on the main thread. The same activity and flags go to the check,
     * result and error actions. The subscription is added to the activity's subscriptionList.
     */
    fun search(id: String) {
        val observable = getApi(MagicSource).searchWebView(id)
        val activity: BaseActivity = this
        activity.showProgressDialog()
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(SearchCurrentActivityCheck(activity, false, true, this))
            .subscribe(SearchResultAction(activity, false, true, this), SearchErrorAction<SearchData>(activity, false, true, this))
            .addInList(activity.subscriptionList)


    }

    /**
     * Glide decodes the address into a Bitmap. Only a successful load reaches saveImage; a failed
     * load saves nothing and shows no toast.
     */
    fun loadImage(pic: String) {
        GlideApp.getInstance().glideLoadAsBitmap(this,pic,object :CustomTarget<Bitmap>(){
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                saveImage(resource)
            }
            // Nothing is held here to release, because the bitmap is handed straight to saveImage.
            override fun onLoadCleared(placeholder: Drawable?) {

            }

        })
    }

    private fun saveImage(bitmap: Bitmap) {
        // The file name is the current time in milliseconds, for example 1700000000000.png, so two
        // saves within the same millisecond would share a name.
        val displayName = "${System.currentTimeMillis()}.png"
        val result = FileUtils.getInstance().saveFile(bitmap, displayName)
        if (result) {
            // 通知图库更新
            val file = File(FileUtils.getInstance().getFilePath(displayName))
            // The media scanner broadcast with the saved file's Uri lets gallery apps list the new
            // picture.
            val uri = Uri.fromFile(file)
            val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
            sendBroadcast(scannerIntent)
            ToastUtil.toast(getString(R.string.save_ok), this)
        } else if (!result) {
            ToastUtil.toast(getString(R.string.save_failed), this)
        }
    }


    /**
     * Only pages of the app's own hosts (the API and the shop's web host) may send requests through
     * the bridge; a page from anywhere else, opened or reached by a link, gets null.
     */
    private fun isTrustedPage(): Boolean {
        // A WebView with no current url yields false. A page that is still loading has no address
        // to check yet.
        val page = Uri.parse(findViewById<NoScrollWebView>(R.id.webView).url ?: return false)
        return listOf(NetSource.API_HOST_URL, state.baseUrl).map { Uri.parse(it) }
            .any { page.scheme == it.scheme && page.host == it.host && page.port == it.port }
    }

    fun loadForJs() {
        findViewById<NoScrollWebView>(R.id.webView).registerHandler(NAME_REQUEST,
            WVJBWebView.WVJBHandler<JSONObject, Any> { data, callback ->
                if (!isTrustedPage()) {
                    callback.onResult(null)
                    return@WVJBHandler
                }
                // A missing data field is replaced with an empty Any(), so the POST and PUT calls
                // always receive a non-null body.
                var serialize = JsonUtil.parseObject(data.toString(), JsRequest::class.java)
                if (serialize.data == null) {
                    serialize.data = Any()
                }
                val map = mutableMapOf<String, String>()
                // Each params entry is read back as a string into a flat map that is sent as query
                // parameters. With no params, the map stays empty.
                serialize.params?.keySet()?.forEach {
                    map[it] = serialize.params!!.getString(it)
                }
                // The type must equal "GET", "POST" or "PUT" exactly, case included. Any other
                // type, or a missing one, makes no call, and the page's callback is never
                // answered.
                if ("GET" == serialize.type) {
                        val observable = api.callForJs(
                            serialize.url,
                            map
                        )
                        val activity: BaseActivity = this@CommonWebViewActivity
                        // When isLoading is set, a progress dialog is shown for the call. It is
                        // dismissed in doOnNext on the first result, or in the error branch.
                        val loading = serialize.isLoading
                        if (loading) {
                            activity.showProgressDialog()
                        }
                        observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                if (loading) activity.dismissProgressDialog()
                            }
                            .subscribe({
                                callback.onResult(it)
                            }, {
                                if (loading) activity.dismissProgressDialog()
                                callback.onResult(it.message)
                            }).addInList(activity.subscriptionList)


                } else if ("POST" == serialize.type) {
                        val observable = api.callForJsPost(
                            serialize.url,
                            serialize.data,
                            map
                        )
                        val activity: BaseActivity = this@CommonWebViewActivity
                        val loading = serialize.isLoading
                        if (loading) {
                            activity.showProgressDialog()
                        }
                        observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                if (loading) activity.dismissProgressDialog()
                            }
                            .subscribe({
                                callback.onResult(it)
                            }, {
                                if (loading) activity.dismissProgressDialog()
                                callback.onResult(it.message)
                            }).addInList(activity.subscriptionList)


                }
                else if ("PUT" == serialize.type) {
                        val observable = api.callForJsPut(
                            serialize.url,
                            serialize.data,
                            map
                        )
                        val activity: BaseActivity = this@CommonWebViewActivity
                        val loading = serialize.isLoading
                        if (loading) {
                            activity.showProgressDialog()
                        }
                        observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                if (loading) activity.dismissProgressDialog()
                            }
                            .subscribe({
                                callback.onResult(it)
                            }, {
                                if (loading) activity.dismissProgressDialog()
                                callback.onResult(it.message)
                            }).addInList(activity.subscriptionList)



                }
            })

        findViewById<NoScrollWebView>(R.id.webView).registerHandler(NAME_OPEN,
            WVJBWebView.WVJBHandler<JSONObject, Any> { data, _ ->
                var serialize = JsonUtil.parseObject(data.toString(), JsTarget::class.java)

                // The openPage, goBack, copy, openApp and openAlipay handlers never call back to
                // the page. Their results show only as native screens, toasts or closing.
                val android_target = serialize.android_target
                when {
                    android_target == TARGET_INVITATE -> {
                        startActivity<Invivate2Activity>()
                    }
                    android_target == TARGET_PAY -> startActivity<PayActivity>()
                    else -> ToastUtil.toast(getString(R.string.page_not_find), this)
                }

            })

        // goBack closes the whole activity rather than stepping back in the WebView history.
        findViewById<NoScrollWebView>(R.id.webView).registerHandler(NAME_BACK,
            WVJBWebView.WVJBHandler<JSONObject, Any> { _, _ ->
                finish()
            })

        findViewById<NoScrollWebView>(R.id.webView).registerHandler(NAME_COPY,
            WVJBWebView.WVJBHandler<JSONObject, Any> { data, _ ->
                var serialize = JsonUtil.parseObject(data.toString(), CopyData::class.java)
                // Copying goes through copy, which also records the text for the share button.
                serialize?.let {
                    copy(it.text)
                }
            })

        findViewById<NoScrollWebView>(R.id.webView).registerHandler(NAME_APP,
            WVJBWebView.WVJBHandler<JSONObject, Any> { data, _ ->
                var serialize = JsonUtil.parseObject(data.toString(), OpenAppData::class.java)
                serialize?.let {
                    jumpToOtherApp(it.android)
                }
            })

        // This version's openAlipay launches the Alipay app, as EarnFragment's and PddWebviewActivity's do.
        findViewById<NoScrollWebView>(R.id.webView).registerHandler(NAME_ALIPAY,
            WVJBWebView.WVJBHandler<JSONObject, Any> { _, _ ->
                jumpToOtherApp("com.eg.android.AlipayGphone")
            })
    }

    private fun copy(s: String) {
        // The text is kept in state so that the tvSign share action in initEvent can send whatever
        // was copied last.
        state.setClipTextBySelf(s)
        ClipboardManager(this).copyInClipboard(s)
        ToastUtil.toast(getString(R.string.copy_success), this)
    }

    private fun jumpToOtherApp(name: String) {
        // An app that is not installed gets a toast instead of a launch attempt.
        var isInstallValue = isPkgInstalled(name)
        if (isInstallValue) {
            startActivity(packageManager.getLaunchIntentForPackage(name))
        } else {
            ToastUtil.toast(getString(R.string.unstall_app), this)
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Each click builds a handler object with the view and this activity and invokes it
        // immediately.
        findViewById<ImageView>(R.id.image_close).setOnClickListener { WebCloseClick(it, this)() }
        findViewById<ImageView>(R.id.image_back).setOnClickListener { WebBackClick(it, this)() }
        findViewById<ImageView>(R.id.refresh_view).setOnClickListener { WebReloadClick(it, this)() }
        // Shares state.clipTextBySelf as plain text through ACTION_SEND. This is the text the page
        // last copied through the copy handler.
        findViewById<TextView>(R.id.tvSign).onClick {
            state.clipTextBySelf.let {content ->
                this@CommonWebViewActivity.startActivity(Intent().apply {
                    action="android.intent.action.SEND"
                    type="text/plain"
                    putExtra(Intent.EXTRA_TEXT, content)
                })
            }
        }


    }

    /**
     * Back steps through the WebView's history while history exists, except when the "from" extra
     * equals one fixed title. In that case, or with no history left, the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<NoScrollWebView>(R.id.webView).canGoBack() && intent.getStringExtra(
                "from"
            ) != "淘宝授权"
        ) {
            findViewById<NoScrollWebView>(R.id.webView).goBack()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        findViewById<NoScrollWebView>(R.id.webView).destroy()
        super.onDestroy()
    }

    /**
     * Stays true until the first onPause, so the first onResume after launch does not notify the
     * page.
     */
    var isFirst = true

    override fun onPause() {
        super.onPause()
        isFirst = false
    }

    /**
     * Calls the page's JavaScript "onResume" handler on every resume after a pause. For example:
     * launch → resume (no call) → pause → resume (call).
     */
    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            findViewById<NoScrollWebView>(R.id.webView).callHandler("onResume")
        }
    }
}
