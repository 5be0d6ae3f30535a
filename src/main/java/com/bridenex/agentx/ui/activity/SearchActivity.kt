/*
 * Runs the search screen. initView asks the server for popular keywords and FAQ entries, and fills
 * a tag layout with up to nine keywords once a successful reply arrives. The recent-search list is
 * kept in state.recentSearchKeywords; each search goes through toSearch, which updates it, and
 * onResume redraws it. Each click handler here, apart from the tags and the Enter key, is gated by
 * the shared timestamp ViewX.touchTime, so a tap on any of them blocks the others for 500 ms.
 */
package com.bridenex.agentx.ui.activity

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.SearchPortalData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.getApi
import com.bridenex.agentx.ui.CommonWebViewActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onKey
import org.jetbrains.anko.sdk21.coroutines.textChangedListener
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The layout comes from the overridden content_layout_id, which defaults to activity_search.
 */
class SearchActivity(override var content_layout_id: Int = R.layout.activity_search) : BaseActivity() {
    override fun initView() {
        // The request starts once, when the view is set up; its subscription is added to
        // subscriptionList from BaseActivity.
        super.initView()
        (if (NetSource.token.isEmpty()) {
            getApi().getSearchPortalDataV2()
        } else {
            getApi().getSearchPortalData()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // If another activity has become current by the time the reply reaches the main
                // thread, throwing here sends the stream to the error handler below, whose branch
                // for this exact message shows no toast.
                if (commonX.currentActivity != this) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe(
                { data: ResponseWrapper<SearchPortalData> ->
                    if (data.is_guest) {
                        if (data.message == "此账号已在其他设备登录") {
                            toast(data.message)
                        }
                        // Records this activity before starting the re-login screen, which is
                        // opened with action "logout".
                        commonX.loginForwardActivity = this
                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        // The activity closes itself unless the instance is a HomeActivity.
                        if ((this as MagicBaseActivity) !is HomeActivity) {
                            finish()
                        }
                        return@subscribe
                    }
                    if (data.status) {
                        if (data.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——" + data.data)
                        // The adapter is only built while this activity is still current and data
                        // is present.
                        if (commonX.currentActivity === this && data.data != null) {
                            val popularSearchData = data.data!!
                            val flowLayoutSearch =
                                findViewById<TagFlowLayout>(R.id.flow_layout_search)
                            flowLayoutSearch.adapter =
                                object : TagAdapter<String>(popularSearchData.keywords.take(9)) {
                                    override fun getView(
                                        parent: FlowLayout?,
                                        position: Int,
                                        t: String?
                                    ): View {
                                        val view = (parent!!.context
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                                            R.layout.item_tag_search_new,
                                            parent,
                                            false
                                        ) as TextView
                                        view.text = t

                                        // Even positions (0, 2, 4, ...) get the search background
                                        // and red text, and odd ones keep the item layout's look;
                                        // with nine tags, five are highlighted.
                                        if (position % 2 == 0) {

                                            view.background =
                                                ContextCompat.getDrawable(
                                                    this@SearchActivity,
                                                    R.drawable.bg_tag_search
                                                )
                                            view.textColor = Color.parseColor("#ED151C")
                                        }
                                        return view
                                    }

                                    override fun onSelected(position: Int, view: View?) {
                                        super.onSelected(position, view)
                                        // Tapping a popular tag searches for it as if it had been
                                        // typed.
                                        toSearch(getItem(position))
                                    }
                                }
                            // Focus and the soft keyboard are requested 200 ms after the tags are
                            // set, and only on this success path.
                            edit.postDelayed({
                                edit.requestFocus()
                                inputMethodManager.showSoftInput(edit, 0)
                            }, 200)
                            // The FAQ click listener is set only after a successful load, and it
                            // reads popularSearchData from this reply.
                            click_faqs.onClick {
                                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                                    ViewX.touchViewId = click_faqs.id
                                    ViewX.touchTime = System.currentTimeMillis()
                                    // With no FAQ entry the tap does nothing. The link reaches the
                                    // web view through state.url, which must be set before it
                                    // starts.
                                    val faq = popularSearchData.faqs.firstOrNull() ?: return@onClick
                                    state.url = faq.link
                                    startActivity<CommonWebViewActivity>("from" to "如何使用搜索")
                                }
                            }
                        }
                    } else {
                        toast(data.message)
                        if (commonX.currentActivity == this) {
                        }
                    }
                    // Runs for success and for a failed status, but not for the guest branch,
                    // which returned earlier. The safe cast leaves the refresh view untouched when
                    // the view is missing or is not a SwipeRefreshLayout.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing =
                        false
                    ProgressView.dismissProgress()
                },
                {
                    // Error path: the error event is posted, refresh is stopped and the progress
                    // view is closed before the message is checked, so this also happens for the
                    // changed-screen throw.
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing =
                        false
                    ProgressView.dismissProgress()
                    // Any message that mentions a failed host lookup shows the network toast and
                    // ends here.
                    if (it.message?.contains("Unable to resolve host") == true) {
                        toast("网络不顺畅，请稍后重试")
                        return@subscribe
                    }
                    // The changed-screen message thrown in doOnNext matches the empty branch, so
                    // it shows nothing. Other messages show the network toast and are logged.
                    when (it.message) {
                        "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                            toast("网络不顺畅，请稍后重试")
                        }
                        "当前界面已改变" -> {
                        }
                        else -> {
                            toast("网络不顺畅，请稍后重试")
                            Log.e("网络故障", it.message.toString())
                        }
                    }
                    NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
                }
            ).addInList(subscriptionList)

    }

    override fun onResume() {
        super.onResume()
        // Redraws the recent list on each resume, so keywords added by toSearch before
        // SuperSearchActivity opened are visible on return.
        refreshRecentSearch()
    }

    fun refreshRecentSearch() {
        val flowLayoutSearch =
            findViewById<TagFlowLayout>(R.id.flow_layout_recent_search)
        flowLayoutSearch.adapter =
            object : TagAdapter<String>(state.recentSearchKeywords.toMutableList()) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: String
                ): View {
                    val view = (parent!!.context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                        R.layout.item_tag_flow_layout_search,
                        parent,
                        false
                    ) as TextView
                    view.text = t
                    return view
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    // Tapping a recent tag searches it again, which also moves it to the front of
                    // the list.
                    toSearch(getItem(position))
                }
            }
    }

    override fun initEvent() {
        super.initEvent()
        // Clicks within 500 ms of the previous one are ignored
        click_back.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
        // Clears the input field.
        image_cancel.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_cancel.id
                ViewX.touchTime = System.currentTimeMillis()
                edit.setText("")
            }
        }
        // Empties the stored recent list and redraws the tags at once.
        click_cancel_recent.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_cancel_recent.id
                ViewX.touchTime = System.currentTimeMillis()
                // A copy of the list is emptied and then assigned back.
                state.recentSearchKeywords =
                    state.recentSearchKeywords.toMutableList().apply {
                        clear()
                    }
                refreshRecentSearch()
            }
        }
        // The clear icon is shown or hidden from the count argument of each text change.
        edit.textChangedListener {
            onTextChanged { _, _, _, count ->
                image_cancel.visibility = if (count > 0) View.VISIBLE else View.GONE
            }
        }

        click_search.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_search.id
                ViewX.touchTime = System.currentTimeMillis()
                // The keyboard is hidden before the input is checked.
                inputMethodManager.hideSoftInputFromWindow(edit.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Empty input gets a toast. Input of only spaces is not empty, so it reaches
                // toSearch, which ignores it without a toast.
                if (edit.text.toString().isEmpty()) {
                    toast("请输入搜索内容")
                } else {
                    toSearch(edit.text.toString())
                }
            }
        }

        // Enter searches only on key-up, so one press does not search twice; blank input is
        // dropped by toSearch. This path is not gated by the 500 ms check.
        edit.onKey { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event?.action == KeyEvent.ACTION_UP) {
                    inputMethodManager.hideSoftInputFromWindow(
                        edit.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )

                    toSearch(edit.text.toString())
                }
            }
        }
    }

    /**
     * Blank or null keys are ignored. Otherwise the key is stored as the current keyword, moved to
     * the front of the recent list and SuperSearchActivity is opened.
     */
    fun toSearch(searchKey: String?) {
        if (searchKey.isNullOrBlank()) {
            return
        }
        state.searchKeyword = searchKey
        // Example: recent list [a, b, c] and key b; b is removed and inserted at index 0, giving
        // [b, a, c] with no duplicate.
        val li = state.recentSearchKeywords.toMutableList()
        if (li.contains(searchKey)) {
            li.remove(searchKey)
        }
        li.add(0, searchKey)
        // li is a copy of the state list, changed above and capped at ten here.
        state.recentSearchKeywords = li.take(10).toMutableList()
        // SuperSearchActivity is started with no extras; it can only get the key from
        // state.searchKeyword.
        startActivity<SuperSearchActivity>()
    }
}
