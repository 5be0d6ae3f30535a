/*
 * Runs a product search screen: search fetches plain results for a keyword, while superSearch
 * sends the keyword with the sort code, the coupon and Tmall flags and a page cursor. Results go
 * to helper objects that feed the list. Filter and sort taps change this shared state and then
 * reload, and a bus event re-runs initView. checkXinJiang appends each batch to goodList and to
 * the adapter together, so a list position also indexes goodList. With the Xinjiang filter on, it
 * holds a batch back until every product's delivery check has answered, and refreshCount lets
 * answers for an older result set be ignored.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionSearchThenSuperSearch
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import org.jetbrains.anko.startActivity
import com.bridenex.agentx.ui.adapter.SuperSearchRecyclerAdapter

import kotlinx.android.synthetic.main.activity_super_search.*

import okhttp.HttpManager
import okhttp.OkhttpCallBack
import java.io.IOException

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onKey
import org.jetbrains.anko.textColorResource

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 *  超级搜索
 */

class SuperSearchActivity(override var content_layout_id: Int = R.layout.activity_super_search) : BaseActivity(){
    /**
     * Sort code sent to superSearchV2 as text; refreshSort highlights 0, 1, 2 and 4 on their own
     * labels, and 5 and 6 on the price label with different icons.
     */
    var sort : Int = 0
    /**
     * Read only by checkXinJiang; text_xinjiang toggles it and then reruns search.
     */
    var is_xinjiang = false
    var isSearch = false

    // The call form the response handlers use; the JVM name of isSearch's getter is isSearch too.
    @JvmName("isSearchCall")
    fun isSearch() = isSearch
    /**
     * Products shown so far, in adapter order; the share callback reads goodList[i] by list
     * position, so the two must grow together.
     */
    val goodList = mutableListOf<CommonProductData>()
    // Bumped when a search result replaces the list; older delivery checks are then dropped.
    var refreshCount = 0

    //去重集合
    var productIdMap = hashMapOf<String, Int>()
    /**
     * Sent as is to superSearchV2; the coupon chip toggles it between "1" and the empty string,
     * and initView styles the chip from it.
     */
    var has_coupon : String = "1"
    /**
     * Toggled by text_tmall between "1" and the empty string, the same way as has_coupon.
     */
    var only_tmall : String = ""

    /**
     * Every filter and sort tap reloads through here.
     */
    val refresh : () -> Unit = {
        next = ""
        superSearch()
    }
    var next = ""
    val loadMore : () -> Any = {
        SuperSearchLoadMore(this)()
    }

    /**
     * The token picks search or searchV2, and the result goes to SuperSearchResultAction with
     * isSearch, which is set to true just before. The spinner is cleared on each emission and on
     * error, and the subscription joins subscriptionList.
     */
    fun search(keyword: String){
        refresh_layout.isRefreshing = true
        is_loading = false
        isSearch = true
        when(NetSource.token.isNotEmpty()){
            true -> api.search(APIs.SearchContent(keyword))
            false -> api.searchV2(APIs.SearchContent(keyword))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    refresh_layout.isRefreshing = false
                }
                .subscribe(SuperSearchResultAction(this, isSearch, this, this),{
                    refresh_layout.isRefreshing = false
                })
                .addInList(subscriptionList)
    }

    /**
     * Sends the current cursor, and the answer replaces the list; refresh clears next first to start
     * from the first page, and loadMore appends the next page.
     */
    fun superSearch(){
        // Closes the keyboard for every reload, including those started by filter and sort taps.
        val imm = inputMethodManager
        imm.hideSoftInputFromWindow(edit.windowToken, 0)
        refresh_layout.isRefreshing = true
        is_loading = false
        when (NetSource.token.isNotEmpty()) {
            // The keyword comes from state.searchKeyword, not the edit field, so text typed
            // without pressing Enter is not sent.
            true -> api.superSearchV2(state.searchKeyword, sort.toString(),has_coupon,only_tmall,next)
            false -> api.superSearchV2(state.searchKeyword, sort.toString(),has_coupon,only_tmall,next)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    refresh_layout.isRefreshing = false
                }
                .doOnNext(SuperSearchGuard(this, this))
                .subscribe(SuperSearchResponseHandler(this, this), {
                    refresh_layout.isRefreshing = false
                })
                .addInList(subscriptionList)
    }

    /**
     * 筛选返回的数据
     */
    fun filterRepeating(items: MutableList<CommonProductData>){
        // Iterates a copy because removing from items while looping over it would throw
        // ConcurrentModificationException. The first product with each id is kept and recorded;
        // later ones are removed. Example: map holds a, items [a, b, b] becomes [b] and the map
        // gains b.
        val tempList = mutableListOf<CommonProductData>()
        tempList.addAll(items)
        tempList.forEach {
            if (productIdMap[it.id]!=null)items.remove(it)
            else productIdMap[it.id] = 1
        }
    }

    /**
     * 淘宝客商品检测
     */
    fun checkXinJiang(items: MutableList<CommonProductData>): MutableList<CommonProductData> {
        //检测新疆
        if (is_xinjiang) {
            //尚未返回结果的检测请求数
            var remaining = items.size
            // A stale callback returns before decrementing remaining, so its batch is never
            // appended.
            val count = refreshCount
            items.forEachIndexed { _, product ->
                val par = mapOf("areaId" to "659004", "itemId" to product.id)
                // One asynchronous request per product with the same areaId and the product's id;
                // answers arrive in any order, and only the shared counter decides when the batch
                // is complete.
                HttpManager.getInstance().getDataAsync("https://detailskip.taobao.com/json/deliveryFee.htm", par, object: OkhttpCallBack() {
                    override fun onUi(result: String?) {
                        if (count != refreshCount) return
                        // Reset first so a missing, empty or unparsable response leaves the
                        // product excluded; a parse exception is caught and treated as no footMap.
                        product.xinjiang = false
                        if (!result.isNullOrEmpty()){
                            try { JSON.parseObject(result).getJSONObject("deliveryFee")?.getJSONObject("data")?.getJSONObject("footMap") } catch (e: Exception) { null }?.let { footMap ->
                                footMap.keys.forEach { areaId ->
                                    if (areaId == "659004" || areaId == "659003") {
                                        // Any footMap key equal to either listed area id marks the
                                        // product; other keys change nothing.
                                        product.xinjiang = true
                                    }
                                }
                            }
                        }
                        // Example: three products; the third answer brings remaining to 0, and
                        // only then the marked ones are appended in their original order.
                        remaining--
                        //全部检测完成后只展示可配送到新疆的商品
                        if (remaining == 0) {
                            items.filter { it.xinjiang }.let {
                                goodList.addAll(it)
                                superSearchRecyclerAdapter.addAll(it)
                            }
                        }
                    }
                    // A failed request counts as answered and excludes the product, so one error
                    // does not stall the batch.
                    override fun onError(exception: IOException?) {
                        if (count != refreshCount) return
                        product.xinjiang = false
                        remaining--
                        if (remaining == 0) {
                            items.filter { it.xinjiang }.let {
                                goodList.addAll(it)
                                superSearchRecyclerAdapter.addAll(it)
                            }
                        }
                    }
                })
            }
        }else {
            // Without the filter the batch is shown at once.
            goodList.addAll(items)
            superSearchRecyclerAdapter.addAll(items)
        }
        // Returns the input list itself, unfiltered, before any check has answered; the filtered
        // result reaches only goodList and the adapter.
        return items
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        // Each ActionSearchThenSuperSearch on the bus re-runs initView on the main thread, which
        // sets up the list again and searches state.searchKeyword; errors are only logged.
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    initView()
                },{
                    Log.e("MagicBus", "——【原因】——" + it.cause)
                })
                .addInList(subscriptionList)
    }

    override fun initView() {
        super.initView()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        //是否显示新疆购
        text_xinjiang.visibility = if (state.userProfileData.taoke.xjby) View.VISIBLE else View.GONE
        // Two-column grid; the adapter's span lookup lets it give some items the full width.
        recycler_view.setLayoutManager(GridLayoutManager(this@SuperSearchActivity,2).apply {
            spanSizeLookup = superSearchRecyclerAdapter.obtainGridSpanSizeLookUp(2)
        })
        recycler_view.adapter = superSearchRecyclerAdapter
        refreshSort()

        // Opens with a plain search for the shared keyword, not superSearch.
        edit.setText(state.searchKeyword)
        search(state.searchKeyword)

        // has_coupon keeps its value when initView runs again from the bus, so the chip is
        // restyled to match it.
        if (has_coupon == "1") {
            text_coupon.apply {
                textColorResource = R.color.white
                backgroundResource = R.drawable.bg_red_corner_2
            }
        } else {
            text_coupon.apply {
                textColorResource = R.color.common_text
                backgroundResource = R.drawable.bg_gray_corner_2
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        recycler_view.recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The return-to-top button shows only once the list has scrolled past one screen
                // height.
                click_return_top.visibility = if (recycler_view.recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        click_return_top.onClick {
            recycler_view.scrollToPosition(0)
        }
        click_search.setOnClickListener { SuperSearchButtonClick(it, this).onSingleClick() }
        text_coupon.onClick {
            // Flips has_coupon, restyles the chip with the same scheme initView uses, then reloads
            // from the first page.
            text_coupon?.let {
                if (has_coupon == "1") {
                    has_coupon = ""
                    text_coupon.apply {
                        textColorResource = R.color.common_text
                        backgroundResource = R.drawable.bg_gray_corner_2
                    }
                } else {
                    has_coupon = "1"
                    text_coupon.apply {
                        textColorResource = R.color.white
                        backgroundResource = R.drawable.bg_red_corner_2
                    }
                }
                //重新加载
                refresh()
            }
        }
        text_tmall.onClick {
            if (only_tmall == "1") {
                only_tmall = ""
                text_tmall.backgroundResource = R.drawable.bg_common_corner_white
            } else {
                only_tmall = "1"
                text_tmall.backgroundResource = R.drawable.bg_common_corner_red
            }
            //重新加载
            refresh()
        }
        // Unlike the other filters this reruns search rather than refresh.
        text_xinjiang.onClick {
            if (is_xinjiang) {
                text_xinjiang.backgroundResource = R.drawable.bg_common_corner_white
                text_xinjiang.textColorResource = R.color.common_text
                is_xinjiang = false
            } else {
                text_xinjiang.backgroundResource = R.drawable.bg_common_corner_red
                text_xinjiang.textColorResource = R.color.white
                is_xinjiang = true
            }
            search(state.searchKeyword)
        }
        // Each sort tap reloads from the first page, then restyles the labels.
        text_all.onClick {
            sort = 0
            refresh()
            refreshSort()
        }
        text_new.onClick {
            sort = 1
            refresh()
            refreshSort()
        }
        layout_sales_count.onClick {
            sort = 2
            refresh()
            refreshSort()
        }
        layout_price.onClick {
            // From 6 it goes to 5, from any other sort to 6, so the first price tap gives 6.
            if (sort == 6) sort = 5
            else sort = 6
            refresh()
            refreshSort()
        }
        layout_commission_rate.onClick {
            sort = 4
            refresh()
            refreshSort()
        }

        // Only the key-up of Enter searches, so one press is not handled twice; an empty field
        // leaves keyword and list unchanged.
        edit.onKey { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_UP) {
                inputMethodManager.hideSoftInputFromWindow(edit.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                edit.text.toString().let {
                    if (it.length > 0) {
                        state.searchKeyword = it
                        search(it)
                    }
                }
            }
        }
    }

    /**
     * Resets all five labels to 14sp plain and the price icon to its default, then enlarges and
     * bolds the label matching sort; a sort value with no branch leaves all plain.
     */
    fun refreshSort(){
        text_all.apply { textSize = 14f; paint.isFakeBoldText = false }
        text_new.apply { textSize = 14f; paint.isFakeBoldText = false }
        text_sales_count.apply { textSize = 14f; paint.isFakeBoldText = false }
        text_price.apply { textSize = 14f; paint.isFakeBoldText = false }
        text_commission_rate.apply { textSize = 14f; paint.isFakeBoldText = false }
        image_price.imageResource = R.mipmap.ss_jg
        when(sort){
            0 -> text_all.apply { textSize = 16f; paint.isFakeBoldText = true }
            1 -> text_new.apply { textSize = 16f; paint.isFakeBoldText = true }
            2 -> text_sales_count.apply { textSize = 16f; paint.isFakeBoldText = true }
            4 -> text_commission_rate.apply { textSize = 16f; paint.isFakeBoldText = true }
            5 -> text_price.apply {
                textSize = 16f; paint.isFakeBoldText = true
                image_price.imageResource = R.mipmap.ss_jg_xz2
            }
            6 -> text_price.apply {
                textSize = 16f; paint.isFakeBoldText = true
                image_price.imageResource = R.mipmap.ss_jg_xz
            }
        }
    }


    //1.RecyclerView
    val superSearchRecyclerAdapter: SuperSearchRecyclerAdapter by lazy{
        // The second argument is the share callback, given a list position.
        SuperSearchRecyclerAdapter(this@SuperSearchActivity, { i ->
            // Sharing reads the product back from state.commonProductData.
            state.commonProductData = goodList[i]
            startActivity<ShareActivity>()
        }).apply {
            // The load-more footer calls loadMore; setNoMore supplies the view shown when no
            // further page is expected.
            setMore(R.layout.widget_common_more, RecyclerArrayAdapter.OnLoadMoreListener { loadMore() })
            setNoMore(R.layout.common_view_nomore)
            // Item taps go to SuperSearchItemClickListener, given the adapter and the activity.
            setOnItemClickListener(SuperSearchItemClickListener(this, this@SuperSearchActivity))
        }
    }


}
