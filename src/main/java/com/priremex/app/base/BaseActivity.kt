/*
 * Base class for the app's screens. It supplies a lazily opened Realm, API access, analytics
 * events, status bar styling, an error page with reload and back buttons, swipe-back touch
 * handling and the Rx request plumbing. Requests run on the IO scheduler and answer on the main
 * thread; an answer is dropped by throwing a marker Throwable when the screen has changed, and
 * every subscription joins subscriptionList. On start, qualifying clipboard text is stored in
 * state and an ActionSearchFromClipBoard is posted on MagicBus. The current screen's handler then
 * searches and shows either SearchResultDialog or ClipboardDialog.
 */
package com.priremex.app.base

import android.content.ClipData
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.aitangba.swipeback.SwipeWindowHelper
import com.game.rxhttp.ToastUtil
import com.priremex.app.MainActivity
import com.priremex.app.R
import com.priremex.app.api
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionLogout
import com.priremex.app.actions.ActionSearchFromClipBoard
import com.priremex.app.actions.ActionSearchThenSuperSearch
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.FastPurchaseListData
import com.priremex.app.data_transfer_object.ShareRecord
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.PartnerActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import com.priremex.app.ui.widget.ClipboardDialog
import com.priremex.app.ui.widget.SearchResultDialog
import com.priremex.app.util.JAnalyticsUtil
import com.priremex.app.util.StringUtil
import com.umeng.analytics.MobclickAgent
import com.vicpin.krealmextensions.deleteAll

import io.realm.Realm

import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onAction

abstract class BaseActivity : MagicBaseActivity() {

    /**
     * Opened from the default configuration on first access, then reused by this activity and its
     * subclasses.
     */
    val realm: Realm by lazy { Realm.getDefaultInstance() }

    /**
     * Read from MagicSource on every access rather than kept in a field.
     */
    val api: APIs
        get() = MagicSource.api

    fun pushEvent(eventId: String, eventName: String) {
        // The two-argument form adds the default query map built from eventName; the one-argument
        // form sends the bare event id.
        JAnalyticsUtil.getInstance().pushEvent(this, eventId, JAnalyticsUtil.getInstance().getDefaultQueryMap(eventName))
    }

    fun pushEvent(eventId: String) {
        JAnalyticsUtil.getInstance().pushEvent(this, eventId)
    }

    /**
     * Called by the error page's reload button; the default re-runs initView, and subclasses can
     * override it to refetch data.
     */
    protected open fun reload() {
        initView()
    }

    /**
     * Starts true; set_loading is the explicit way to write it.
     */
    var is_loading = true

    // The JVM name of is_loading's setter is set_loading too, hence the other JVM name.
    @JvmName("setLoadingFlag")
    fun set_loading(loading: Boolean) {
        is_loading = loading
    }

    private val statusBarHeight: Int
        get() {
            // getIdentifier returns 0 when the system dimen is missing, so the getter yields 0 and
            // the title gets no extra padding.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId)
            }
            return 0
        }

    private fun setError() {
        // errorLayout supplies layout params only; attachToRoot is false because setErrorPage does
        // the attaching.
        val errorView = LayoutInflater.from(this).inflate(R.layout.activity_error, errorLayout, false)
        val titleLinearLayout = errorView.findViewById<LinearLayout>(R.id.titleLinearLayout)
        val imageBackError = errorView.findViewById<ImageView>(R.id.imageBackError)
        val tv_reload = errorView.findViewById<TextView>(R.id.tv_reload)
        // Pushes the error page's title below the status bar, which setStatusBar makes transparent
        // and draws over.
        titleLinearLayout.setPadding(0, statusBarHeight, 0, 0)
        // ignore repeated clicks within one second
        tv_reload.onClick {
            // Debounce on the shared ViewX.touchTime: with a touch at 5000 ms, a tap at 5800 is
            // ignored and one at 6000 passes. Because the timestamp is shared, a recent click on
            // another view that updated it also blocks this one.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = tv_reload.id
                ViewX.touchTime = System.currentTimeMillis()
                reload()
            }
        }
        imageBackError.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = imageBackError.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
        // Hands the built view to the base class, which shows it through setErrorPage and hides it
        // through hideErrorPage.
        setErrorPage(errorView)
    }

    override fun initConfig() {
        super.initConfig()
        // The error page is built once per activity, right after the base configuration.
        setError()
    }

    override fun initEvent() {
        super.initEvent()
        // The ?. calls let a layout lack either back view, and the cast to ImageView is skipped
        // when imageBack is another view type.
        findViewById<ImageView>(R.id.imageViewBack)?.onClick { finish() }
        (findViewById<View>(R.id.imageBack) as? ImageView)?.onClick { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= 23) {
            // ORs in the light status bar flag so existing flags stay and status bar icons are
            // drawn dark.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun setStatusBar(is_dark_status_bar: Boolean = false) {
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            // The flags replace rather than extend the current ones. With the default false on API
            // 23+, the light flag, fullscreen layout and stable layout are all set; with true, the
            // light flag set in onCreate is dropped and icons turn light.
            val status = if (Build.VERSION.SDK_INT >= 23 && !is_dark_status_bar) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.decorView.systemUiVisibility = status
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= 19) {
            val window = window
            val winParams = window.attributes
            // API 19 and 20 have no statusBarColor, so a translucent status bar flag is used
            // instead.
            winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        onAction<ActionLogout> {
            // Every screen gets the logout action, but only MainActivity wipes the session:
            // profile, token, collected products and all ShareRecord rows. Every screen except the
            // relogin one then finishes.
            if (this is MainActivity) {
                state.userProfileData = UserProfileData()
                NetSource.token = ""
                state.collectProducts = FastPurchaseListData()
                ShareRecord().deleteAll()
            }
            if (this !is YuFaDanReLoginActivity)
                finish()
        }

        onAction<ActionSearchFromClipBoard> {
            // Every live BaseActivity receives the action; only the current activity runs the
            // search, so one clipboard hit makes one request.
            if (commonX.currentActivity == this) {
                val clipText = state.clipText
                val is_search = true
                // Set before the request so a failed search skips its toast; the failure branch
                // resets it to false.
                no_toast = true
                val is_need_hide_error_page = true

                val observable = MagicSource.api.search(APIs.SearchContent(clipText))
                showProgressDialog()
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            if (commonX.currentActivity != this) {
                                // The marker text lets the error handler tell a dropped answer
                                // from a real failure and skip its toast.
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({
                            if (it.is_guest && !is_search) {
                                ToastUtil.toast(it.message, this)
                                commonX.loginForwardActivity = this
                                AnkoInternals.internalStartActivity(this, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                                if (this !is HomeActivity) {
                                    finish()
                                }
                                return@subscribe
                            }
                            if (it.status) {
                                if (it.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                if (commonX.currentActivity == this) {
                                    if (is_need_hide_error_page) {
                                        hideErrorPage()
                                    }
                                    it.data.let {
                                        // Clearing the clipboard on success keeps the next onStart
                                        // from searching the same text again.
                                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""))
                                        if (it != null) {
                                            state.commityType = it.type
                                            // commityType is stored before the dialog opens;
                                            // isNeedFinish is passed through as the dialog's
                                            // second argument.
                                            SearchResultDialog.newInstance(it.item, isNeedFinish()).show(supportFragmentManager, "")
                                        }
                                    }
                                }
                            } else {
                                when {
                                    // Either condition suppresses the toast and resets no_toast to
                                    // false; no_toast was set true when this search began.
                                    this is SuperSearchActivity && state.isSearch || no_toast -> no_toast = false
                                    else -> ToastUtil.toast(it.message, this)
                                }
                                if (commonX.currentActivity == this) {
                                    // A failed search offers the clipboard text in
                                    // ClipboardDialog. Click runs a super search and ignore marks
                                    // the text as seen.
                                    ClipboardDialog().apply {
                                        arguments = Bundle().apply {
                                            putString("content", clipText)
                                        }
                                        setListener(object : ClipboardDialog.OnClickListener {
                                            override fun click() {
                                                if (clipText.isNotBlank()) {
                                                    state.searchKeyword = clipText
                                                    MagicBus.post(ActionSearchThenSuperSearch(clipText))
                                                    // Moves the keyword to the front without duplicates
                                                    // and keeps at most 10: [a, b, c] with clip b
                                                    // becomes [b, a, c], and a new keyword in a full
                                                    // list drops the oldest one.
                                                    val list = state.recentSearchKeywords.toMutableList()
                                                    if (list.contains(clipText)) {
                                                        list.remove(clipText)
                                                    }
                                                    list.add(0, clipText)
                                                    state.recentSearchKeywords = list.take(10).toMutableList()
                                                    state.shareStateCache = null
                                                    // onStart skips text equal to clipTextBySelf, so a
                                                    // clipboard the user already acted on is not
                                                    // searched again.
                                                    state.clipTextBySelf = clipText
                                                    AnkoInternals.internalStartActivity(this@BaseActivity, SuperSearchActivity::class.java, emptyArray())
                                                }
                                            }

                                            override fun ignore() {
                                                // Marks the text as seen so the next onStart leaves
                                                // it alone.
                                                state.clipText = clipText
                                                state.clipTextBySelf = clipText
                                            }
                                        })
                                    }.show(supportFragmentManager, "")
                                }
                            }
                            // Runs after both success and failure answers; this path stops the
                            // srlHome refresher, while subscribeAction stops
                            // id_swiperefreshlayout.
                            dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            (findViewById<View>(R.id.srlHome) as? SwipeRefreshLayout)?.apply {
                                isRefreshing = false
                            }
                        }, {
                            MagicBus.post(ActionStopRefresh())
                            dismissProgressDialog()
                            val message = it.message
                            if (message != "当前界面已改变") {
                                ToastUtil.toast(message ?: this.getString(R.string.net_error), this)
                            }
                            // A network error also marks the text as seen, so it is not retried on
                            // the next start.
                            state.clipText = clipText
                            state.clipTextBySelf = clipText
                            (findViewById<View>(R.id.srlHome) as? SwipeRefreshLayout)?.apply {
                                isRefreshing = false
                            }
                        }).addInList(subscriptionList)
            }
        }
    }

    override fun getResources(): Resources {
        // fontScale is forced to 1 on every call, so the system font size setting does not scale
        // this app's text.
        val resources = super.getResources()
        val configuration = resources.configuration
        configuration.fontScale = 1f
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    /**
     * Created on the first touch in dispatchTouchEvent, only while supportSlideBack returns true.
     */
    private var mSwipeWindowHelper: SwipeWindowHelper? = null
    override fun onResume() {
        super.onResume()
        // Paired with MobclickAgent.onPause in onPause so the analytics library can track the time
        // spent on each screen.
        MobclickAgent.onResume(this)
    }

    /***
     * 是否可侧滑返回
     */
    protected open fun canBeSlideBack(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // With slide-back off, touches go straight to the normal dispatch.
        if (!supportSlideBack()) {
            return super.dispatchTouchEvent(ev)
        } else {
            if (mSwipeWindowHelper == null) {
                mSwipeWindowHelper = SwipeWindowHelper(window)
            }
            // The helper sees each touch first; when it consumes one, the normal dispatch is
            // skipped for that event.
            return mSwipeWindowHelper!!.processTouchEvent(ev) || super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Runs the request for this screen without a progress dialog: an answer that comes after the
     * screen changed is dropped, a guest goes to re-login, and function gets the data.
     */
    fun <T> Observable<ResponseWrapper<T>>.actionNoProgress(isNeedHideErrorPage: Boolean, isShowToast: Boolean, function: (T) -> Unit) {
        subscribeAction(this, isNeedHideErrorPage, isShowToast, function)
    }

    /** actionNoProgress with the progress dialog shown until the answer, and failures always toasted. */
    fun <T> Observable<ResponseWrapper<T>>.action(isNeedHideErrorPage: Boolean, function: (T) -> Unit) {
        // The dialog is dismissed on both the result and the error paths of subscribeAction.
        showProgressDialog()
        subscribeAction(this, isNeedHideErrorPage, true, function)
    }

    /**
     * Shared pipeline for action and actionNoProgress. It runs the request on IO, delivers on the
     * main thread, drops stale answers, routes guests to relogin and passes data on to function.
     */
    private fun <T> subscribeAction(observable: Observable<ResponseWrapper<T>>, isNeedHideErrorPage: Boolean, isShowToast: Boolean, function: (T) -> Unit) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { if (commonX.currentActivity != this) throw Throwable("当前界面已改变") }
                .subscribe({
                    // Dismissed first, so a guest answer also closes the progress dialog.
                    dismissProgressDialog()
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, this)
                        // Remembers this screen for the relogin flow; HomeActivity stays open
                        // while the other screens finish.
                        commonX.loginForwardActivity = this
                        AnkoInternals.internalStartActivity(this, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                        if (this !is HomeActivity) finish()
                        return@subscribe
                    }
                    if (it.status) {
                        // A null data is only logged here.
                        if (it.data == null) NLog.e("okhttp:data is null")
                        // Checked again because hideErrorPage and function touch this screen's
                        // views.
                        if (commonX.currentActivity == this) {
                            if (isNeedHideErrorPage) hideErrorPage()
                            function(it.data as T)
                        }
                    } else if (isShowToast) {
                        ToastUtil.toast(it.message, this)
                    }
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.id_swiperefreshlayout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, {
                    dismissProgressDialog()
                    // Errors post ActionHttpError, whereas answers post ActionStopRefresh.
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.id_swiperefreshlayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    // The marker message is never toasted, and a null message falls back to
                    // net_error.
                    if (isShowToast && it.message != "当前界面已改变") ToastUtil.toast(it.message ?: getString(R.string.net_error), this)
                }).addInList(subscriptionList)
    }

    /**
     * Passed to SearchResultDialog; the default is false.
     */
    protected open fun isNeedFinish(): Boolean {
        return false
    }

    /**
     * Override to return false to route touches past SwipeWindowHelper.
     */
    protected open fun supportSlideBack(): Boolean {
        return true
    }

    /**
     * Overrides the base class property; the clipboard search sets it and reads it.
     */
    override var no_toast = false

    override fun onStart() {
        super.onStart()
        // The main, relogin and partner screens never trigger a clipboard search.
        if (this !is MainActivity && this !is YuFaDanReLoginActivity && this !is PartnerActivity) {
            // Posted to the decor view so the clipboard is read later on the UI thread, after
            // onStart has returned.
            window?.decorView?.post {
                // A missing clip becomes the string "null", which has 4 characters and fails the
                // length check.
                val text = clipboardManager.primaryClip?.getItemAt(0)?.text.toString()
                // Needs a login token, more than 11 characters, non-numeric text and text not
                // already handled: "13800000000" (11 digits) is skipped, while "hello world!" (12
                // characters) is searched.
                if (NetSource.token.isNotEmpty() && text.length > 11 && !StringUtil.checkStrIsNum(text.trim()) && text != state.clipTextBySelf) {
                    state.clipText = text
                    MagicBus.post(ActionSearchFromClipBoard())
                }
            }
        }
    }
}
