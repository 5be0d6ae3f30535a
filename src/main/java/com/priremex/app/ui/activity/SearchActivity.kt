/*
 * This screen lets the user search. On creation it highlights the tab picked by the "searchType"
 * extra and requests hot keywords and a FAQ link, choosing between two API calls by whether a
 * token is stored. On every resume it rebuilds the recent-keyword tags from shared state. Tapping
 * a hot or recent tag, the search button, or Enter all go through toSearch, which updates the
 * shared keyword and history and then opens SuperSearchActivity with the current searchType. Most
 * click handlers pass through singleClick, which throttles taps using timestamps shared through
 * ViewX.
 */
package com.priremex.app.ui.activity

import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onKey
import org.jetbrains.anko.sdk21.coroutines.textChangedListener
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SearchActivity(override var content_layout_id: Int = R.layout.activity_search) : BaseActivity() {

    /**
     * Read once, on first access in initView; if the extra is missing the value falls back to 10,
     * the first tab.
     */
    private val originType by lazy { intent.getIntExtra("searchType",10) }

    /**
     * Current tab code (10, 11 or 12). Only refreshSearchType changes it, and toSearch forwards it
     * to the result screen.
     */
    var searchType = 10

    override fun initView() {
        super.initView()

        // The tab is highlighted before the request, so tab state does not wait on the network or
        // depend on it succeeding.
        refreshSearchType(originType)
        /**
         * 刷新布局
         */
        refresh()

    }

    /**
     * Retries run the same request as the first load.
     */
    override fun reload() {
        refresh()
    }

    override fun onResume() {
        super.onResume()

        // Rebuilt on every resume, so a keyword added by toSearch just before leaving is already
        // first in the list when the user comes back.
        refreshRecentSearch()


    }

    /**
     * 防止重复点击：距上次点击不足1秒时返回false
     */
    private fun singleClick(view: View): Boolean {
        // ViewX.touchTime is shared, so a tap on any throttled view blocks taps on all of them for
        // 1000 ms; e.g. last tap at 5000, a tap at 5600 gives 600 < 1000 and is ignored, while a
        // tap at 6100 passes.
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return false
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        return true
    }

    private fun refresh() {
        // An empty token selects the V2 call; otherwise searchPortalData is used.
        val single = if (NetSource.token.isEmpty()){
            api.searchPortalDataV2
        }else{
            api.searchPortalData
        }
        showProgressDialog()
        val subscription: Subscription = single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // If another screen is in front by the time the result arrives, this throw
                    // sends the stream to the error handler. That handler still hides the dialog
                    // but skips the toast because the message matches.
                    if (commonX.currentActivity!=this) throw Throwable("当前界面已改变")
                }
                .subscribe({
                    //逻辑判断是否是游客
                    if (it.is_guest) {
                        ToastUtil.toast(it.message,this)
                        commonX.loginForwardActivity = this
                        AnkoInternals.internalStartActivity(this, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                        if ((this as MagicBaseActivity) !is HomeActivity) {
                            this.finish()
                        }
                        return@subscribe
                    }
                    if (it.status) {
                        if ((it.data == null)){
                            NLog.e("okhttp:data is null")
                        }
                        // Null data is only logged. The tags and the FAQ handler stay unset, but
                        // the refresh-stop steps below still run.
                        if (commonX.currentActivity==this && it.data != null) {
                            hideErrorPage()
                            val data = it.data!!
                            //设置热门关键词
                            flow_layout_search.adapter=object : TagAdapter<String>(data.keywords.take(9)){

                                override fun getView(parent: FlowLayout?, position: Int, keyword: String?): View {
                                    val mInflater =     parent!!.context.getSystemService(
                                            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                    val tv: TextView = mInflater.inflate(R.layout.item_tag_search_new, parent, false) as TextView
                                    tv.text = keyword

                                    // Even positions get the highlighted background and red text,
                                    // and odd ones keep the layout's default. With nine tags,
                                    // positions 0, 2, 4, 6 and 8 (five tags) are highlighted.
                                    if (position % 2 ==0){
                                        tv.background = ContextCompat.getDrawable(this@SearchActivity,R.drawable.bg_tag_search)
                                        tv.textColor = Color.parseColor("#ED151C")
                                    }
                                    return tv
                                }


                                override fun onSelected(position: Int, view: View?) {
                                    super.onSelected(position, view)
                                    toSearch(getItem(position)) }
                            }

                            // The 200 ms delay lets the tag layout settle before the field takes
                            // focus and the keyboard opens.
                            edit.postDelayed({
                                edit.requestFocus()
                                inputMethodManager.showSoftInput(edit, 0)
                            },200)
                            //常见问题
                            click_faqs.onClick {
                                if (singleClick(click_faqs)){
                                    // Only the first FAQ entry is used, and only when the list is
                                    // non-empty and its link is non-empty. The URL travels through
                                    // shared state, not as an intent extra.
                                    if (data.faqs.isEmpty().not()&&data.faqs.first().link.isNotEmpty()){
                                        state.url = data.faqs.first().link
                                        startActivity<CommonWebViewActivity>("from" to "如何使用搜索")
                                    }
                                }}
                        }
                    } else {
                        ToastUtil.toast(it.message,this)
                    }
                    // The safe cast leaves the swipe layout alone when the inflated layout has no
                    // refresh_layout of that type.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    dismissProgressDialog()

                }, {
                    // Network and mapping errors, plus the screen-changed throw above, all end
                    // here.
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    dismissProgressDialog()
                    if (it.message!="当前界面已改变") {
                        ToastUtil.toast((it.message ?: getString(R.string.net_error)), this)
                    }

                })
        // Added to the base class's subscriptionList alongside the screen's other subscriptions.
        subscription.addInList(subscriptionList)

    }

    private fun refreshRecentSearch() {
        // The adapter gets its own copy of the stored list.
        flow_layout_recent_search.adapter=object : TagAdapter<String>(state.recentSearchKeywords.toMutableList()){

            override fun getView(parent: FlowLayout?, position: Int, keyword: String): View {
                val mInflater =     parent!!.context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val tv: TextView = mInflater.inflate(R.layout.item_tag_flow_layout_search, parent, false) as TextView
                tv.text = keyword
                return tv
            }

            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                toSearch(getItem(position)) }
        }
    }

    override fun initEvent() {
        super.initEvent()
        click_back.onClick {
            if (singleClick(click_back)){
                finish()
            }}
        image_cancel.onClick {
            if (singleClick(image_cancel)){
                edit.setText("")
            }}
        click_cancel_recent.onClick {
            if (singleClick(click_cancel_recent)){
                // An empty list is stored in place of the old one, and the tags are rebuilt right
                // away, since onResume will not run here.
                state.recentSearchKeywords = state.recentSearchKeywords.toMutableList().apply { clear() }
                refreshRecentSearch()

            }}
        edit.textChangedListener {
            this.onTextChanged { charSequence, start, before, count ->
                image_cancel.visibility = if (count >0) View.VISIBLE else View.GONE
            }

        }
        click_search.onClick {
            if (singleClick(click_search)){
                inputMethodManager.hideSoftInputFromWindow(edit.windowToken,InputMethodManager.HIDE_NOT_ALWAYS)
                // Only a fully empty field shows the toast; text of only spaces passes this check
                // and toSearch drops it.
                if (edit.text.toString().isEmpty()){
                    Toast.makeText(this@SearchActivity,getString(R.string.please_input_search_content),Toast.LENGTH_SHORT).show()
                }else{
                    toSearch(edit.text.toString())
                }}
        }
        // Only ACTION_UP triggers, so one Enter press searches once rather than on both key-down
        // and key-up. This path has no throttle and no empty-field toast.
        edit.onKey { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER&&event?.action ==KeyEvent.ACTION_UP) {
                inputMethodManager.hideSoftInputFromWindow(edit.windowToken,InputMethodManager.HIDE_NOT_ALWAYS)
                toSearch(edit.text.toString())

            }
        }
        // The tab handlers only change searchType and the highlight; they do not reload any data.
        tab_tb.onClick {
            if (singleClick(tab_tb)){
                refreshSearchType(10)

            }
        }
        tab_pdd.onClick {
            if (singleClick(tab_pdd)){
                refreshSearchType(11)
            }
        }
        tab_jd.onClick {
            if (singleClick(tab_jd)){
                refreshSearchType(12)
            }
        }
    }

    /**
     * Null or blank keywords are ignored. Otherwise the keyword is saved for the result screen,
     * moved to the front of the history, and the history is trimmed before navigating.
     */
    private fun toSearch(searchKeyword:String?) {
        if (searchKeyword.isNullOrBlank()){
            return
        }
        state.searchKeyword = searchKeyword ?: ""
        //添加原关键词到top1
        val recentSearchKeywords = state.recentSearchKeywords.toMutableList()
        // Removing an existing match first keeps entries unique; e.g. ["a","b","c"] searched with
        // "b" becomes ["b","a","c"].
        if (recentSearchKeywords.contains(searchKeyword)){
            recentSearchKeywords.remove(searchKeyword)
        }
        recentSearchKeywords.add(0,searchKeyword)
        //限制在10个
        state.recentSearchKeywords = recentSearchKeywords.take(10).toMutableList()
        //搜索界面
        startActivity<SuperSearchActivity>("searchType" to searchType)
    }

    /**
     * A code other than 10, 11 or 12 still sets searchType but leaves the tab colors and
     * indicators as they were.
     */
    private fun refreshSearchType(type:Int) {
        searchType = type
        when(type){
            10->{
                findViewById<TextView>(R.id.tv_tb).setTextColor(ContextCompat.getColor(this,R.color.red))
                findViewById<TextView>(R.id.tv_pdd).setTextColor(ContextCompat.getColor(this,R.color.common_text))
                findViewById<TextView>(R.id.tv_jd).setTextColor(ContextCompat.getColor(this,R.color.common_text))
                findViewById<View>(R.id.view_tb).visibility = View.VISIBLE
                findViewById<View>(R.id.view_pdd).visibility = View.INVISIBLE
                findViewById<View>(R.id.view_jd).visibility = View.INVISIBLE
            }
            11->{
                findViewById<TextView>(R.id.tv_tb).setTextColor(ContextCompat.getColor(this,R.color.common_text))
                findViewById<TextView>(R.id.tv_pdd).setTextColor(ContextCompat.getColor(this,R.color.red))
                findViewById<TextView>(R.id.tv_jd).setTextColor(ContextCompat.getColor(this,R.color.common_text))
                findViewById<View>(R.id.view_tb).visibility = View.INVISIBLE
                findViewById<View>(R.id.view_pdd).visibility = View.VISIBLE
                findViewById<View>(R.id.view_jd).visibility = View.INVISIBLE
            }
            12->{
                findViewById<TextView>(R.id.tv_tb).setTextColor(ContextCompat.getColor(this,R.color.common_text))
                findViewById<TextView>(R.id.tv_pdd).setTextColor(ContextCompat.getColor(this,R.color.common_text))
                findViewById<TextView>(R.id.tv_jd).setTextColor(ContextCompat.getColor(this,R.color.red))
                findViewById<View>(R.id.view_tb).visibility = View.INVISIBLE
                findViewById<View>(R.id.view_pdd).visibility = View.INVISIBLE
                findViewById<View>(R.id.view_jd).visibility = View.VISIBLE
            }
        }
    }
}
