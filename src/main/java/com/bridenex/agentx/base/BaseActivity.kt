/*
 * Provides an abstract activity base that adds shared screen behaviour and two bus handlers. Back
 * buttons finish the activity, status-bar icons are made dark, and resources are read with a
 * default configuration. In onSignalReceiver, a logout action clears session state on MainActivity
 * and finishes every activity except the two login screens. A clipboard-search action runs an Rx
 * search on the io scheduler and drops the result if another activity has come to the front. It
 * then shows either a result dialog or a clipboard dialog that can start a full search, and each
 * subscription is added to the inherited subscriptionList.
 */
package com.bridenex.agentx.base

import android.content.ClipData
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.vicpin.krealmextensions.deleteAll
import com.bridenex.agentx.MainActivity
import com.bridenex.agentx.actions.ActionLogout
import com.bridenex.agentx.actions.ActionSearchFromClipBoard
import com.bridenex.agentx.actions.ActionSearchThenSuperSearch
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.FastPurchaseListData
import com.priremex.app.data_transfer_object.ShareRecord
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.getApi
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.YunFaDanLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import com.priremex.app.ui.widget.ClipboardDialog
import com.bridenex.agentx.ui.widget.SearchDialog
import io.realm.Realm
import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onAction

abstract class BaseActivity : MagicBaseActivity() {

    /**
     * Fetched from MagicSource on every access rather than stored, so each read goes through
     * getApi.
     */
    val api:APIs
        get() = MagicSource.getApi()


    override fun initEvent() {
        super.initEvent()
        // Both lookups tolerate layouts without these ids: a null view or a failed safe cast binds
        // nothing.
        findViewById<ImageView>(R.id.image_back)?.onClick { finish() }
        (findViewById<View>(R.id.click_back) as? ImageView)?.onClick { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //状态栏使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ORs the light-status-bar flag into the existing flags so bits set earlier are kept;
            // the flag only exists from API 23.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        // Every live BaseActivity registers this handler, so one posted logout reaches all of
        // them. MainActivity also resets the profile, token, collected products and the Realm
        // ShareRecord table. Every activity other than the two login screens, MainActivity
        // included, then finishes itself.
        onAction(ActionLogout::class.java) {
            this.let {
                if (it is MainActivity) {
                    NLog.e("action_logout", "1")
                    state.userProfileData = UserProfileData()
                    NetSource.token = ""
                    state.collectProducts = FastPurchaseListData()
                    ShareRecord().deleteAll()
                }
                if (it is YunFaDanLoginActivity || it is YuFaDanReLoginActivity) Unit else {
                    NLog.e("action_logout", it.toString())
                    finish()
                }
            }
        }
        //用剪贴板内容搜索，仅当前界面处理
        onAction(ActionSearchFromClipBoard::class.java) {
            // Only the foreground activity handles the action, so one post starts a single search
            // even though every activity listens.
            if (commonX.currentActivity == this) {
                val word = state.clipText
                val isSearch = true
                // Set before the request so that a failed search shows no message toast; the
                // failure branch consumes it by resetting it to false.
                no_toast = true
                api
                        .search(APIs.SearchContent(word))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // Checked again when the response arrives on the main thread. Throwing
                            // here routes the result to the error handler, whose when branch
                            // matches this exact message and shows nothing.
                            if (commonX.currentActivity != this) {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({
                            if (it.is_guest() && !isSearch) {
                                if (it.message == "此账号已在其他设备登录") {
                                    Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
                                        setText(it.message)
                                        show()
                                    }
                                }
                                commonX.loginForwardActivity = this
                                AnkoInternals.internalStartActivity(this, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                                if (this !is HomeActivity) finish()
                                return@subscribe
                            }
                            if (it.status) {
                                if (it.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                if (commonX.currentActivity == this) {
                                    val searchData = it.data
                                    // The primary clip is replaced with empty text before the
                                    // dialog opens, so the searched text is no longer on the
                                    // clipboard.
                                    clipboardManager.primaryClip = ClipData.newPlainText(null, "")
                                    searchData?.let {
                                        val item = it.item
                                        // Non-null assertion rests on the check just above that
                                        // currentActivity is this activity.
                                        SearchDialog.show(commonX.currentActivity!!, item)
                                    }
                                }
                            } else {
                                // The failure toast is skipped while a SuperSearchActivity is
                                // searching or while no_toast is set. In the second case the flag
                                // is reset, so only one failure is silenced.
                                if ((this is SuperSearchActivity && this.isSearch) || no_toast) {
                                    no_toast = false
                                } else {
                                    Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
                                        setText(it.message)
                                        show()
                                    }
                                }
                                if (commonX.currentActivity == this) {
                                    // The dialog receives the word under the "content" argument; a
                                    // click with a null or blank word does nothing.
                                    ClipboardDialog().apply { arguments = Bundle().apply { putString("content", word) } }.setListener(object : ClipboardDialog.OnClickListener {
                                        override fun click() {
                                            if (word.isNullOrBlank()) return
                                            word.let {
                                                state.searchKeyword = it as String
                                                // Posts the keyword on the bus before the recent
                                                // list is updated and SuperSearchActivity is
                                                // started.
                                                MagicBus.post(ActionSearchThenSuperSearch(it))
                                                // Moves the keyword to the front of the recent list
                                                // without duplicates and keeps ten entries. For
                                                // example, with [a, b, c] and word b the list
                                                // becomes [b, a, c]; an eleventh entry would be
                                                // dropped.
                                                val keyWords = state.recentSearchKeywords.toMutableList()
                                                if (keyWords.contains(it)) {
                                                    keyWords.remove(it)
                                                }
                                                keyWords.add(0, it)
                                                state.recentSearchKeywords = keyWords.take(10).toMutableList()
                                                state.shareStateCache = null
                                                state.clipTextBySelf = it
                                                // Launched from the outer activity, since this
                                                // inside the listener object refers to the listener.
                                                AnkoInternals.internalStartActivity(this@BaseActivity, SuperSearchActivity::class.java, arrayOf())
                                            }
                                        }

                                        override fun ignore() {
                                            state.clipText = word
                                            state.clipTextBySelf = word
                                        }
                                    }).show(supportFragmentManager, "")
                                }
                            }
                            // Runs after both success branches, though not after the guest
                            // branch's early return. It ends the progress view, posts
                            // ActionStopRefresh for other listeners, and stops this screen's swipe
                            // refresh if the layout has one.
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            (findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, {
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                            // Any message containing the host-resolution phrase, for any host,
                            // shows the network toast and returns before the when is evaluated.
                            if (it.message?.contains("Unable to resolve host") == true) {
                                Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
                                    setText("网络不顺畅，请稍后重试")
                                    show()
                                }
                                return@subscribe
                            }
                            // The message thrown in doOnNext is swallowed silently; any other
                            // error is logged and shows the same network toast.
                            when(it.message) {
                                "当前界面已改变" -> {}
                                "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
                                    setText("网络不顺畅，请稍后重试")
                                    show()
                                }
                                else -> {
                                    Log.e("网络故障", it.message.toString())
                                    Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
                                        setText("网络不顺畅，请稍后重试")
                                        show()
                                    }
                                }
                            }
                            (findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                        })
                        .addInList(subscriptionList)
            }
        }

    }

    /**
     * Each call builds a fresh Configuration, resets it to defaults and applies it to the returned
     * Resources. Settings such as the user's font scale are therefore replaced by the defaults
     * whenever resources are read, for example font scale 1.0 instead of 1.3.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = android.content.res.Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    /**
     * Overrides a superclass property. The clipboard search sets it before each request to mute
     * the next failure toast.
     */
    override var no_toast = false
    var is_loading = true

    // The JVM name of is_loading's setter is set_loading too, hence the other JVM name.
    @JvmName("setLoadingFlag")
    fun set_loading(loading: Boolean) {
        is_loading = loading
    }

    /**
     * On API 23+ with the default false, content is laid out under a transparent status bar with
     * dark icons; passing true leaves the icons light. Unlike onCreate, this replaces all system
     * UI visibility flags instead of adding to them. On API 19 and 20 only a translucent status
     * bar flag is added.
     */
    fun setStatusBar(is_dark_status_bar: Boolean = false) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !is_dark_status_bar) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.attributes.apply {
                flags = flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            }
        }
    }

    /**
     * The default Realm instance is obtained on first access, on the thread that first reads the
     * property, and the same instance is reused afterwards.
     */
    val realm: Realm by lazy {
        Realm.getDefaultInstance()
    }
}
