/*
 * Displays a pull-to-refresh list of speech items loaded from the api and copies a tapped item's
 * text to the clipboard. initView builds the adapter over the shared list, hooks the refresh
 * lambda to the swipe gesture and then starts the first load. Each refresh runs the request on an
 * io thread and handles the result on the main thread. It adds the subscription to the activity's
 * subscriptionList. A result that arrives after this screen stops being commonX.currentActivity is
 * turned into an error with a marker message, and the error handler shows nothing for it. Guest
 * responses send the user to YuFaDanReLoginActivity with a logout action.
 */
package com.bridenex.agentx.ui.activity

import android.content.ClipData
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.SpeechData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.CommonWordAdapter

import kotlinx.android.synthetic.main.activity_common_word.*

import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/** Shows a short toast with the given text. */
private fun Context.showToast(message: CharSequence?) {
    // The toast is built with no text, and the message is assigned through setText before it is
    // shown.
    Toast.makeText(this, null as CharSequence?, Toast.LENGTH_SHORT).apply {
        setText(message)
        show()
    }
}

/**
 * The layout id is a constructor default, so a default-constructed instance uses
 * activity_common_word.
 */
class CommonWordActivity(override var content_layout_id: Int = R.layout.activity_common_word) : BaseActivity() {
    var commonWordAdapter: CommonWordAdapter? = null
    /**
     * This is the adapter's backing store: refresh replaces its contents in place and then
     * notifies the adapter, so the adapter must wrap this same instance.
     */
    val list: MutableList<SpeechData.Item> = ArrayList()
    /**
     * Writes the word to the system clipboard, records it in both state.clipText and
     * state.clipTextBySelf, and then confirms with a toast.
     */
    val functionCopy: (String) -> Unit = { word: String ->
        clipboardManager.primaryClip = ClipData.newPlainText(null, word)
        state.clipText = word
        state.clipTextBySelf = word
        showToast("复制成功")
    }
    /**
     * Can be called repeatedly, from initView and from each swipe; every call adds one more
     * subscription to subscriptionList.
     */
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        is_loading = false
        val activity: MagicBaseActivity = this
        api.getSpeeches()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // drop results that arrive after the user has left this screen
                .doOnNext { if (commonX.currentActivity != activity) throw Throwable("当前界面已改变") }
                .subscribe({ wrapper ->
                    if (wrapper.is_guest) {
                        // Only this exact message is shown; other guest responses go to re-login
                        // without a toast.
                        if (wrapper.message == "此账号已在其他设备登录") {
                            activity.showToast(wrapper.message)
                        }
                        // Stores this screen as commonX.loginForwardActivity before the re-login
                        // screen starts.
                        commonX.loginForwardActivity = activity
                        AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java,
                                arrayOf("action" to "logout"))
                        // HomeActivity stays open beneath the login screen; any other activity is
                        // finished.
                        if (activity !is HomeActivity) {
                            activity.finish()
                        }
                    } else {
                        if (wrapper.status) {
                            // With null data the log line still runs, and the list keeps its
                            // previous contents.
                            if (wrapper.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                            // The list is replaced only while this screen is still current.
                            if (commonX.currentActivity == activity) {
                                val data = wrapper.data
                                refresh_layout.isRefreshing = false
                                if (data != null) {
                                    list.clear()
                                    list.addAll(data.items)
                                    commonWordAdapter?.notifyDataSetChanged()
                                }
                            }
                        } else {
                            activity.showToast(wrapper.message)
                            commonX.currentActivity == activity
                        }
                        // Every non-guest response, whatever its status, posts ActionStopRefresh,
                        // stops the spinner and dismisses the progress view; the guest branch does
                        // none of this.
                        MagicBus.post(ActionStopRefresh())
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)
                                ?.isRefreshing = false
                        ProgressView.dismissProgress()
                    }
                }, { e ->
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)
                            ?.isRefreshing = false
                    // Both the marker error and real failures post ActionHttpError and stop the
                    // spinner before the message is examined.
                    ProgressView.dismissProgress()
                    val bol = e.message != "当前界面已改变"
                    // A null message becomes the string "null", which falls to the else branch: it
                    // shows the network toast and is logged.
                    val error_message = e.message.toString()
                    // Any message containing the resolve-host text gets the network toast, the
                    // marker message gets nothing, and all other errors get the toast plus a log
                    // entry.
                    if (error_message.contains("Unable to resolve host")) {
                        activity.showToast("网络不顺畅，请稍后重试")
                    } else {
                        when (e.message) {
                            "Unable to resolve host \"api.app-service.example\": No address associated with hostname" ->
                                activity.showToast("网络不顺畅，请稍后重试")
                            "当前界面已改变" -> {
                            }
                            else -> {
                                activity.showToast("网络不顺畅，请稍后重试")
                                Log.e("网络故障", e.message.toString())
                            }
                        }
                        // Runs for every error outside the resolve-host case, including the
                        // marker.
                        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
                    }
                })
                .addInList(activity.subscriptionList)
    }

    override fun initView() {
        super.initView()
        // The click callback ignores its first argument and copies only the content.
        commonWordAdapter = CommonWordAdapter(this, list) { _, content -> functionCopy(content) }
        recyler_word.adapter = commonWordAdapter
        refresh_layout.apply {
            setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            setOnRefreshListener { refresh() }
        }
        // Loads once at setup without waiting for a pull.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        val backView: View = image_back
        backView.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = backView.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
    }

}
