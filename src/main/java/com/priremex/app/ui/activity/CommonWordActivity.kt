/*
 * Shows a pull-to-refresh list of common phrases loaded from the speeches API, and copies a phrase
 * to the clipboard after a confirmation dialog. initView builds the adapter over the shared list,
 * wires the swipe gesture to refresh and starts a first load; reload reuses the same refresh. The
 * refresh request runs on an IO thread and its result is handled on the main thread. The list
 * contents are replaced in place, so the adapter only needs notifying. Each subscription is added
 * to the activity's subscription list.
 */
package com.priremex.app.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.content.ClipData

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil as LibToastUtil
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.SpeechData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.CommonWordAdapter
import com.priremex.app.ui.widget.CommonWordDialog

import kotlinx.android.synthetic.main.activity_common_word.*

import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommonWordActivity(override var content_layout_id: Int = R.layout.activity_common_word) : BaseActivity() {

    /**
     * The adapter holds this same instance, so it is cleared and refilled rather than reassigned.
     */
    val list = mutableListOf<SpeechData.Item>()
    var commonWordAdapter: CommonWordAdapter? = null

    /**
     * Handed to the adapter. It opens a dialog carrying the title and content as arguments, and
     * copies only when the dialog's click fires.
     */
    private val functionCopy = { title:String, content:String ->
        val commonWordDialog = CommonWordDialog()
        val bundle = Bundle()
        bundle.putString("title",title)
        bundle.putString("content",content)
        commonWordDialog.arguments = bundle
        commonWordDialog.setListener(object : CommonWordDialog.OnClickListener{
            override fun click() {
                // Puts the text on the system clipboard and records the same text in both clipText
                // and clipTextBySelf of state.
                clipboardManager.primaryClip = ClipData.newPlainText(null,content)
                state.clipText = content
                state.clipTextBySelf = content
                LibToastUtil.toast(getString(R.string.copy_success), this@CommonWordActivity)
            }
        }).show(supportFragmentManager,"")
    }

    override fun initView() {
        super.initView()
        // The adapter is created before the first refresh, because refresh notifies it through
        // this nullable field.
        commonWordAdapter = CommonWordAdapter(this,list,functionCopy)
        recyler_word.adapter = commonWordAdapter
        refresh_layout.setColorSchemeColors(android.graphics.Color.RED, android.graphics.Color.YELLOW, android.graphics.Color.BLUE, android.graphics.Color.GREEN)
        refresh_layout.setOnRefreshListener {
            refresh()
        }
        refresh()
    }

    /**
     * Turns the spinner on and clears is_loading before the request is sent.
     */
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        is_loading = false
        val activity: MagicBaseActivity = this
        api.speeches
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Drop the response once another screen is in front
                if (commonX.currentActivity != activity) {
                    // Throwing sends the response to the error handler. That handler compares the
                    // message with this same string and shows no toast for it.
                    throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
                }
            }
            .subscribe({ wrapper ->
                if (wrapper.is_guest) {
                    ToastUtil.toast(wrapper.message, activity)
                    commonX.loginForwardActivity = activity
                    AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java,
                            arrayOf("action" to "logout"))
                    if (activity !is HomeActivity) {
                        activity.finish()
                    }
                    return@subscribe
                }
                if (wrapper.status) {
                    if (wrapper.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    // When data is null, nothing here stops the spinner; it is cleared a few lines
                    // below.
                    if (commonX.currentActivity == activity && wrapper.data != null) {
                        activity.hideErrorPage()
                        val data = wrapper.data!!
                        refresh_layout.isRefreshing = false
                        list.clear()
                        list.addAll(data.items)
                        commonWordAdapter?.notifyDataSetChanged()
                    }
                } else {
                    ToastUtil.toast(wrapper.message, activity)
                }
                // The success path and the status-false path both post ActionStopRefresh and stop
                // the spinner. The as? cast skips the spinner when the view is not a
                // SwipeRefreshLayout.
                MagicBus.post(ActionStopRefresh())
                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            }, { e ->
                MagicBus.post(ActionHttpError())
                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                // Any other error is toasted. A null message falls back to net_error.
                if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
                    val message = if (e.message == null) activity.getString(R.string.net_error) else e.message!!
                    Log.e("11111111", message)
                    ToastUtil.toast(message, activity)
                }
            })
            .addInList(activity.subscriptionList)
    }

    /**
     * Reloading, for example from the error page, runs the same request as a swipe.
     */
    override fun reload() {
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        image_back.onClick {
            // Ignore clicks that come within a second of the last one
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
    }


}
