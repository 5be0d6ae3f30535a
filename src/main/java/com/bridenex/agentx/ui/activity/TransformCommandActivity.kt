/*
 * Screen where the user pastes a link or code phrase and the app looks it up through the backend
 * search API. initView colours a fixed hint text, initEvent wires a debounced button that reads
 * the EditText and calls search. search picks the endpoint by whether NetSource.token is set, runs
 * the request on the IO scheduler and handles the result on the main thread. A success with data
 * opens SearchDialog, a failed status hands the keyword to SuperSearchActivity through
 * state.searchKeyword, and both outcomes dismiss the progress view and stop refresh indicators.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.widget.SearchDialog

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The layout id is a constructor default, which BaseActivity reads through the overridden
 * content_layout_id property.
 */
class TransformCommandActivity @JvmOverloads constructor(override var content_layout_id: Int = R.layout.activity_transform_command) : BaseActivity() {

    override fun initView() {
        super.initView()
        setStatusBar(true)
        val builder = SpannableStringBuilder("从淘宝或者其他优惠群复制链接  口令等")
        val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_text))
        val foregroundColorSpan1 = ForegroundColorSpan(Color.parseColor("#FFF01C47"))
        // Characters 0 to 9 get the common text colour and characters 10 to 17 the fixed red,
        // since span ends are exclusive indices.
        builder.setSpan(foregroundColorSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // INCLUSIVE_INCLUSIVE makes text inserted at index 10 or 18 take the red colour too.
        builder.setSpan(foregroundColorSpan1, 10, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(foregroundColorSpan, 18, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.text).setText(builder)
    }

    override fun initEvent() {
        super.initEvent()
        val button = findViewById<Button>(R.id.button)
        button.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                // ViewX.touchTime is shared state, so a click on any view that stamps it within
                // 500 ms blocks this button; with a previous stamp at 1000 ms, a click at 1400 ms
                // gives 400 and is ignored, one at 1500 ms passes.
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = button.id
                ViewX.touchTime = System.currentTimeMillis()
                if (findViewById<EditText>(R.id.edit).text.isEmpty()) {
                    toast("请输入口令!")
                } else {
                    search(findViewById<EditText>(R.id.edit).text.toString())
                }
            }
        }
    }

    fun search(keyword: String) {
        no_toast = true
        val activity: BaseActivity = this
        val isSearch = true
        val searchV2: Observable<ResponseWrapper<SearchData>>
        // An empty token selects searchV2 and any stored token selects search, both sent the same
        // SearchContent body.
        if (NetSource.token.isEmpty()) {
            searchV2 = api.searchV2(APIs.SearchContent(keyword))
        } else {
            searchV2 = api.search(APIs.SearchContent(keyword))
        }
        val subscription = searchV2
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throwing here reroutes a response that arrives after the user left this
                    // screen into the error callback, where the matching message is swallowed
                    // without a toast.
                    if (commonX. currentActivity!= activity) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    // isSearch is a local true, so results always go to the else branch.
                    if (it.is_guest&&!isSearch) {
                        if (it.message == "此账号已在其他设备登录") activity.toast(it.message)
                        commonX.loginForwardActivity = activity
                        activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (activity !is HomeActivity) activity.finish()
                        return@subscribe
                    } else {
                        if (it.status) {
                            if (it.data == null) NLog.e("okhttp:data is null")
                            // The current-activity check is repeated here and before opening
                            // SuperSearchActivity so no dialog or navigation starts from a screen
                            // that is no longer shown.
                            if (commonX.currentActivity == activity) {
                                val searchData = it.data
                                NLog.e("okhttp_null", "null")
                                if (searchData != null) SearchDialog.show(this, searchData.item)
                            }
                        } else {
                            // search sets no_toast to true before subscribing, so unless it is
                            // cleared elsewhere this branch resets the flag instead of showing the
                            // server message.
                            if(activity is SuperSearchActivity&&activity.isSearch||activity.no_toast){
                                activity.no_toast=false
                            }else{
                                activity.toast(it.message)
                            }
                            if (commonX.currentActivity == activity) {
                                // The keyword is passed through the shared state object, since
                                // SuperSearchActivity is started without extras.
                                state.searchKeyword = keyword
                                startActivity<SuperSearchActivity>()
                            }
                        }
                    }
                    // Cleanup runs on every success path except the guest redirect, which returns
                    // early.
                    ProgressView.dismissProgress()
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                }, {
                    // The error path repeats the success cleanup so a failed request never leaves
                    // the progress view or a refresh spinner running.
                    ProgressView.dismissProgress()
                    MagicBus.post(ActionStopRefresh())
                    NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                    // Any DNS failure message returns here with a network toast before the when is
                    // reached.
                    if (it.message?.contains("Unable to resolve host") == true) {
                        activity.toast("网络不顺畅，请稍后重试")
                        return@subscribe
                    }
                    when (it.message) {
                        "当前界面已改变" -> {
                        }
                        "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> activity.toast("网络不顺畅，请稍后重试")
                        else -> {
                            Log.e("网络故障", it.message.toString())
                            activity.toast("网络不顺畅，请稍后重试")
                        }
                    }
                    (activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                })
        // Adding to subscriptionList ties the request to this activity's subscription list.
        subscription.addInList(activity.subscriptionList)
    }
}
