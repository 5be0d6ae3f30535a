/*
 * Shows a web page in a WebView next to a share panel whose background, caption and QR code of
 * state.url can be saved as a PNG and shared to WeChat, or copied as text. initView sets up the
 * panel, the WebView settings, the progress bar and long-press image saving. It then loads either
 * a fixed support page or state.url with a token cookie, and registers the JavaScript bridge
 * handlers in loadForJs. Bridge requests from the page become GET, POST or PUT calls through api,
 * but only when the current page's scheme, host and port match one of the app's hosts.
 */
package com.priremex.app.ui.pdd.activity

import sen.yuan.magic.magic_core.xFunctor.onSingleClick
import com.example.lib_base.util.ShareFileUtils
import sen.yuan.magic.magic_core.xFunctor.addInList
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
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

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.lib_base.img.GlideApp
import com.example.lib_base.util.BitmapUtil
import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QrUtil
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CopyData
import com.priremex.app.data_transfer_object.JsRequest
import com.priremex.app.data_transfer_object.JsTarget
import com.priremex.app.data_transfer_object.OpenAppData
import com.priremex.app.source.state
import com.priremex.app.ui.activity.Invivate2Activity
import com.priremex.app.ui.activity.PayActivity
import com.priremex.app.util.JsonUtil
import com.priremex.app.util.isPkgInstalled

import java.io.File

import kotlinx.android.synthetic.main.activity_pdd_webview.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.json.JSONObject

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

/**
 * 用于显示web页
 */
class PddWebviewActivity(override var content_layout_id: Int = R.layout.activity_pdd_webview) : BaseActivity() {
    /**
     * Bridge handler names the page calls by; each one is registered once in loadForJs.
     */
    val NAME_REQUEST: String = "request"
    val NAME_BACK: String = "goBack"
    val NAME_OPEN: String = "openPage"
    val NAME_ALIPAY: String = "openAlipay"
    val NAME_COPY: String = "copy"
    val NAME_APP: String = "openApp"
    /**
     * Values of JsTarget.android_target that the openPage handler maps to native screens; any
     * other value shows a not-found toast.
     */
    val TARGET_INVITATE: String = "Invivate2Activity"
    val TARGET_PAY: String = "PayActivity"
    /**
     * Stays true until the first onPause, so onResume calls the page's onResume handler only when
     * the screen returns to the foreground, not on first display.
     */
    var isFirst = true
    /**
     * Text placed before state.url when copying; when the extra is present a newline is appended,
     * so "Grab it" becomes "Grab it\n" and the link starts on its own line; when absent the copy
     * is just the URL.
     */
    val desc by lazy { if (intent.getStringExtra("desc") == null) "" else intent.getStringExtra("desc") + "\n" }
    /**
     * Picks the caption in initView and prefixes every saved share image name; defaults to
     * "pdd_red" when the extra is missing.
     */
    val shareType by lazy { if (intent.getStringExtra("shareType") == null) "pdd_red" else intent.getStringExtra("shareType") }
    val resId by lazy { intent.getIntExtra("resId", R.mipmap.pdd_red_bg) }
    val isShare by lazy { intent.getBooleanExtra("isShare", true) }
    /**
     * Initial name and Uri only; saveCommandImage replaces both before each share, so the share
     * callbacks read the Uri of the file that was just written.
     */
    var saveImageName: String = System.currentTimeMillis().toString() + ".png"
    var commandImageUri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))


    override fun initView() {
        super.initView()
        // The share panel is shown unless the isShare extra is passed as false.
        ll_share.visibility = if (isShare) View.VISIBLE else View.GONE
        bg_share.setBackgroundResource(resId)
        // "pdd_dish" and "pdd_shave" get their own captions; any other value, including the
        // default "pdd_red", gets the red-packet caption.
        tv_info.text = when (shareType) {
            "pdd_dish" -> "长按识别抽免单"
            "pdd_shave" -> "长按识别刮奖"
            else -> "长按识别拆红包"
        }
        // QR code of the same URL the WebView loads, 118dp square converted to pixels by dip so it
        // scales with screen density.
        var bit = QrUtil.createImage(state.url, dip(118), dip(118), null)
        iv_code.setImageBitmap(bit)

        //添加user-agent
        val settings = webView.settings
        // Appends the app version to the system user agent rather than replacing it, so the page
        // can tell it runs inside this app.
        settings.userAgentString += " AgentX/${commonX.packageInfo.versionName}"
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        // Compatibility mode lets some HTTP content load inside HTTPS pages instead of blocking
        // all of it.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.setAppCacheEnabled(true)

        settings.setSupportMultipleWindows(true)
        webView.webViewClient = PddWebViewClient(this)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar hides; any lower value shows it again, so a new navigation after
                // a finished one brings the bar back.
                if (newProgress == 100) {
                    pb_wb.visibility = View.GONE//加载完网页进度条消失
                } else {
                    if (pb_wb.visibility == View.GONE) {
                        pb_wb.visibility = View.VISIBLE
                    }
                    pb_wb.progress = newProgress//设置进度值
                    super.onProgressChanged(view, newProgress)
                }
            }
        }
        // The "from" extra sets the title, decides which URL loads below, and in onKeyDown whether
        // back navigates inside the page.
        top_title.text = intent.getStringExtra("from") ?: ""
        initSaveImageListener()//保存图片
        // This entry loads a fixed support page without the token cookie; every other entry loads
        // state.url.
        if (intent.getStringExtra("from") == "意见反馈") {
            webView.loadUrl("https://support.qq.com/product/PRODUCT_ID")
        } else {
            // The cookie is set before loadUrl so the first request to state.url already carries
            // the token.
            CookieManager.getInstance().setCookie(state.url, "token=${NetSource.token}")
            webView.loadUrl(state.url)
        }
        //网页方法
        loadForJs()
    }

    /**
     * 保存图片
     */
    fun saveCommandImage(functor: (() -> Unit)? = null) {
        // Renders the bg_share view into a bitmap, so the saved image is exactly what the panel
        // shows, QR code included.
        val bitmap = BitmapUtil.printView(bg_share)
        // A fresh name per save, e.g. shareType "pdd_red" at time 123 gives "pdd_red123.png"; the
        // Uri is rebuilt from that same name so the scan broadcast and the later share point at
        // the new file.
        saveImageName = shareType + System.currentTimeMillis().toString() + ".png"
        commandImageUri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))
        val saveResult = FileUtils.getInstance().saveFile(bitmap, saveImageName, this)
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, commandImageUri))//通知图库更新 注意：此uri要与save的uri一致
        ToastUtil.toast(getString(if (saveResult) R.string.save_ok else R.string.save_failed), this)
        // The follow-up, a share when called from the buttons, runs only when the file was
        // written.
        if (saveResult) {
            functor?.invoke()
        }
    }

    private fun initSaveImageListener() {
        webView.setOnLongClickListener {
            // hitTestResult describes what lay under the long press; image and linked-image hits
            // carry the image URL in extra.
            val result = webView.hitTestResult
            when (result.type) {
                WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_ANCHOR_TYPE -> {
                    result.extra?.let { showSaveImageDialog(it) }
                    // Returning true consumes the long press for image hits; other hits return
                    // false and keep the WebView's default handling.
                    true
                }
                else -> false
            }
        }
    }

    private fun showSaveImageDialog(pic: String) {
        alert(SaveImageDialogBuilder(this, pic)).show()
    }

    /**
     * Glide decodes the URL into a bitmap and saveImage writes it once ready; onLoadCleared does
     * nothing because the bitmap is not kept after saving.
     */
    fun loadImage(url: String): Unit {
        GlideApp.getInstance().glideLoadAsBitmap(this, url, object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                saveImage(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    private fun saveImage(bitmap: Bitmap) {
        // These locals shadow the fields, so saving a page image never changes the commandImageUri
        // used by the share buttons.
        val saveImageName = System.currentTimeMillis().toString() + ".png"
        val result = FileUtils.getInstance().saveFile(bitmap, saveImageName)
        if (result) {
            val commandImageUri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, commandImageUri))//通知图库更新 注意：此uri要与save的uri一致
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
        // A page with no URL yet counts as untrusted: the return inside the elvis leaves the
        // method with false.
        val page = Uri.parse(webView.url ?: return false)
        // Only scheme, host and port are compared, so any path passes, while http against https on
        // the same host, or another port, fails.
        return listOf(NetSource.API_HOST_URL, state.baseUrl).map { Uri.parse(it) }
            .any { page.scheme == it.scheme && page.host == it.host && page.port == it.port }
    }

    fun loadForJs() {
        webView.registerHandler(NAME_REQUEST, object : WVJBHandler<JSONObject, Any> {
            override fun handler(data: JSONObject?, function: WVJBResponseCallback<Any>?) {
                if (!isTrustedPage()) {
                    // Untrusted pages get a null result rather than no reply, so the page's
                    // callback still fires.
                    function?.onResult(null)
                    return
                }
                val requestData = JsonUtil.parseObject(data.toString(), JsRequest::class.java)
                if (requestData.data == null) {
                    // POST and PUT always send a body; a placeholder object stands in when the
                    // page gives none.
                    requestData.data = Any()//避免请求体为空
                }
                val params = mutableMapOf<String, String>()
                requestData.params?.let {
                    // Flattens the page's params JSON object into string pairs; getString turns
                    // numbers into text, so {"page":2} becomes "page" -> "2".
                    for (key in it.keys()) {
                        val value = requestData.params.getString(key)
                        params[key] = value
                    }
                }
                // The dialog shows only when the page asks; the same isLoading flag is handed to
                // each action below.
                if (requestData.isLoading) showProgressDialog()
                // Only "GET", "POST" and "PUT" are matched, case-sensitively; any other type sends
                // no request and returns no reply.
                when (requestData.type) {
                    "GET" -> {
                        // The call runs on the io scheduler and its results arrive on the main
                        // thread; the subscription joins subscriptionList, and the same bridge
                        // callback is passed to every action.
                        api.callForJs(requestData.url, params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(ActivityCheckAction(this@PddWebviewActivity, true, requestData.isLoading, function!!, function, function))
                                .subscribe(SuccessResponseAction(this@PddWebviewActivity, true, requestData.isLoading, function, function, function),
                                        ErrorHandlerAction<Any>(this@PddWebviewActivity, true, requestData.isLoading, function, function, function))
                                .addInList(subscriptionList)
                    }
                    "POST" -> {
                        // Same chain as GET, with requestData.data sent as the body.
                        api.callForJsPost(requestData.url, requestData.data, params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(ActivityCheckAction(this@PddWebviewActivity, true, requestData.isLoading, function!!, function, function))
                                .subscribe(SuccessResponseAction(this@PddWebviewActivity, true, requestData.isLoading, function, function, function),
                                        ErrorHandlerAction<Any>(this@PddWebviewActivity, true, requestData.isLoading, function, function, function))
                                .addInList(subscriptionList)
                    }
                    "PUT" -> {
                        api.callForJsPut(requestData.url, requestData.data, params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(ActivityCheckAction(this@PddWebviewActivity, true, requestData.isLoading, function!!, function, function))
                                .subscribe(SuccessResponseAction(this@PddWebviewActivity, true, requestData.isLoading, function, function, function),
                                        ErrorHandlerAction<Any>(this@PddWebviewActivity, true, requestData.isLoading, function, function, function))
                                .addInList(subscriptionList)
                    }
                }
            }
        })
        webView.registerHandler(NAME_OPEN, object : WVJBHandler<JSONObject, Any> {
            override fun handler(data: JSONObject?, function: WVJBResponseCallback<Any>?) {
                // The parsed android_target alone chooses the screen; the rest of the payload is
                // ignored.
                val jsTarget = JsonUtil.parseObject(data.toString(), JsTarget::class.java)
                when (jsTarget.android_target) {
                    TARGET_INVITATE -> {
                        startActivity<Invivate2Activity>()
                    }
                    TARGET_PAY -> {
                        startActivity<PayActivity>()
                    }
                    else -> {
                        ToastUtil.toast(getString(R.string.page_not_find), this@PddWebviewActivity)
                    }
                }

            }
        })
        webView.registerHandler(NAME_COPY, object : WVJBHandler<JSONObject, Any> {
            override fun handler(data: JSONObject?, function: WVJBResponseCallback<Any>?) {
                val copyData = JsonUtil.parseObject(data.toString(), CopyData::class.java)
                // When parsing yields null nothing is copied and no toast shows.
                copyData?.let { copy(it.text) }
            }
        })
        webView.registerHandler(NAME_APP, object : WVJBHandler<JSONObject, Any> {
            override fun handler(data: JSONObject?, function: WVJBResponseCallback<Any>?) {
                val openAppData = JsonUtil.parseObject(data.toString(), OpenAppData::class.java)
                openAppData?.let {
                    // The android field is used as the package name to launch.
                    jumpToOtherApp(it.android)
                }
            }
        })
        webView.registerHandler(NAME_BACK, object : WVJBHandler<JSONObject, Any> {
            override fun handler(data: JSONObject?, function: WVJBResponseCallback<Any>?) {
                // Closes the whole screen at once, unlike the back key, which first steps back
                // through the page history.
                finish()
            }
        })
        // openAlipay launches the Alipay app, as EarnFragment's bridge does.
        webView.registerHandler(NAME_ALIPAY, WVJBHandler<JSONObject, Any> { _, _ -> jumpToOtherApp("com.eg.android.AlipayGphone") })
    }

    private fun copy(text: String) {
        // The text is recorded through state before it goes on the clipboard, the same order
        // copyDesc uses.
        state.setClipTextBySelf(text)
        ClipboardManager(this).copyInClipboard(text)
        ToastUtil.toast(getString(R.string.copy_success), this)
    }

    private fun jumpToOtherApp(name: String) {
        // Installed packages are started through their launcher intent; otherwise only a toast is
        // shown.
        if (isPkgInstalled(name)) {
            val resolveIntent = packageManager.getLaunchIntentForPackage(name)
            startActivity(resolveIntent)
        } else {
            ToastUtil.toast(getString(R.string.unstall_app), this)
        }
    }

    override fun initEvent() {
        super.initEvent()
        image_close.onSingleClick {
            // Close finishes at once, while back goes through onBackPressed.
            finish()
        }
        image_back.onSingleClick {
            onBackPressed()
        }
        refresh_view.onSingleClick {
            // The token cookie is set again before reloading state.url, and the history is cleared
            // so back does not return to pages seen before the refresh.
            CookieManager.getInstance().setCookie(state.url, "token=${NetSource.token}")
            webView.loadUrl(state.url)
            webView.clearHistory()
        }
        ll_wechat.onSingleClick {
            // Order is copy the text, then save the image, then share; the share runs only inside
            // saveCommandImage's success callback.
            copyDesc {
                saveCommandImage {
                    // commandImageUri.path is the file path saveCommandImage has just written.
                    ShareFileUtils.shareImageToWeChat(this@PddWebviewActivity, commandImageUri.path!!)//分享图片到微信
                }
            }
        }
        ll_quan.onSingleClick {
            copyDesc {
                saveCommandImage {
                    ShareFileUtils.shareImageToWeChatFriend(this@PddWebviewActivity, commandImageUri.path!!)
                }
            }
        }
        ll_copy.onSingleClick {
            // Copy alone passes an empty follow-up, so nothing is saved or shared.
            copyDesc {}
        }
    }

    fun copyDesc(functor: () -> Unit) {
        // The clipboard gets desc followed by the URL, e.g. "Grab it\n" plus the URL gives two
        // lines, or the URL alone when desc is empty.
        state.setClipTextBySelf("$desc${state.url}")
        ClipboardManager(this).copyInClipboard("$desc${state.url}")
        ToastUtil.toast(getString(R.string.copy_success), this)
        functor()
    }


    //---------------------------生命周期---------------------------
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 表示按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                webView.canGoBack() && intent.getStringExtra("from") != "淘宝授权") {//点击返回按钮的时候判断有没有上一页
            // Back steps within the WebView while it has history, except for one "from" value,
            // where the key falls through to the default handling.
            webView.goBack() // goBack()表示返回WebView的上一页面
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        webView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        isFirst = false
    }

    override fun onResume() {
        super.onResume()
        if (!isFirst) {//页面重新回到前台时通知网页
            // Calls the page's "onResume" bridge handler with no data, so the page can refresh
            // after another screen or app was in front.
            webView.callHandler("onResume")
        }
    }


}
