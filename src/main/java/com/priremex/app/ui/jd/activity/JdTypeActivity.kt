/*
 * Lists products from one channel in a pageable, sortable list, with the header chosen by the int
 * extra "type". initData maps type to elite_id, initView sets the header and attaches the lazily
 * built adapter, and refresh then loads the first page. refresh and loadMore send the same request
 * with sort_name, sort, the next cursor and elite_id: refresh clears the cursor and replaces the
 * list, while loadMore appends and runs from the adapter's load-more footer. goodList mirrors the
 * adapter's items in the same order, so the share and buy callbacks can index it by position. The
 * sort buttons change sort_name and sort, restyle the bar through refreshSort, and reload from the
 * start.
 */
package com.priremex.app.ui.jd.activity

import android.graphics.Color
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.example.lib_base.util.ToastUtil as BaseToastUtil
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled

import kotlinx.android.synthetic.main.activity_jd_type.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Key equal to the extra that initData reads with the literal "type".
 */
const val PARAM_TYPE="type"

/**
 * 京东精选商品列表界面，按 type 显示对应标题并请求对应频道的商品
 */
class JdTypeActivity(override var content_layout_id: Int = R.layout.activity_jd_type) : BaseActivity() {

    /**
     * Defaults to the sales sort, which is descending. The sort button handlers in initEvent are
     * the only other writers.
     */
    var sort_name = "inOrderCount30DaysSku"
    var sort = "desc"
    //请求精选商品时使用的频道 id，由 type 决定
    var elite_id = 0

    /**
     * Falls back to 1 when the extra is missing, which gives elite_id 40 and the first header.
     */
    private var type = 1
    override fun initData() {
        super.initData()
        type = intent.getIntExtra("type", 1)
        // For example, type 3 gives elite_id 31, and any type outside 1, 2, 3, 4 and 9, such as 5,
        // gives 2.
        elite_id=when(type){
            1->40
            2->22
            3->31
            4->32
            9->10
            else->2
        }


    }

    override fun initView() {
        super.initView()
        // Types without a branch here leave the header views as the layout defines them.
        when (type) {
            1 -> {
                title_iv.visibility = View.VISIBLE
                title_iv.imageResource = R.mipmap.icon_highincome
                title_tv.text = getString(R.string.jd_sy)
            }
            2 -> {
                title_iv.visibility = View.VISIBLE
                title_iv.imageResource = R.mipmap.icon_jingdongrealtimelist
                title_tv.text = getString(R.string.jd_ss)
            }
            3 -> {
                title_iv.visibility = View.VISIBLE
                title_iv.imageResource = R.mipmap.ban_mustbepushedtoday
                title_tv.text = getString(R.string.jd_td)
            }
            4 -> {
                title_iv.visibility = View.GONE
                title_tv.text = getString(R.string.jd_pp)
            }
            9 -> {
                title_iv.visibility = View.GONE
                title_tv.text = getString(R.string.jd_99)
            }
        }

        // First access builds the adapter through the lazy block below. refresh must run after
        // this, since its success path fills that adapter.
        recycler_view.adapter = superSearchRecyclerAdapter
        refresh()

    }

    /**
     * Reload reuses refresh, so it resets the cursor and replaces all items.
     */
    override fun reload() {
        refresh()
    }

    val superSearchRecyclerAdapter: ClassfiedNewRecyclerAdapter by lazy {

        // The value 12 is also passed as searchType when the share screen opens. Both callbacks
        // store the tapped product in state.commonProductData and read it from goodList by the
        // same position. Sharing without a token opens the relogin screen with action logout.
        val adapter = ClassfiedNewRecyclerAdapter(this@JdTypeActivity, 12, functionShare = { position ->
            //点击分享
            state.commonProductData = goodList[position]
            if (NetSource.token.isEmpty()) {
                startActivity<YuFaDanReLoginActivity>("action" to "logout")
            } else {
                startActivity<ShareActivity>("goods_id" to goodList[position].id, "searchType" to 12)
            }
        }, functionBuy = { position ->

            state.commonProductData = goodList[position]
            selfBuy(goodList[position].id)
        })
        // Items flagged showKeyWords do not open. Other taps open the detail screen with the
        // item's id and coupon_url, taken from the adapter rather than goodList.
        adapter.setOnItemClickListener {
            if (adapter.getItem(it).showKeyWords) {
                return@setOnItemClickListener
            }
            state.commonProductData = adapter.getItem(it)
            startActivity<JdCommodityActivity>("goods_id" to adapter.getItem(it).id, "coupon_url" to adapter.getItem(it).coupon_url)
        }
        adapter.setNoMore(R.layout.no_more)
        // When the footer shows or is clicked with an empty next cursor, adding an empty list
        // tells the adapter no data arrived. This ends loading and shows the no_more layout set
        // above.
        adapter.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                if (next.isNotEmpty())
                    loadMore()
                else
                    adapter.addAll(listOf())
            }

            override fun onMoreClick() {
                if (next.isNotEmpty())
                    loadMore()
                else
                    adapter.addAll(listOf())
            }

        })
        adapter

    }
    /**
     * Paging cursor returned with each page. Empty means there are no further pages, and refresh
     * empties it before sending its request.
     */
    var next = ""
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        next = ""
        val thisActivity: MagicBaseActivity = this@JdTypeActivity
        api.getJdJingxuan(sort_name, sort, next,elite_id.toString()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                //界面已切换时中断，错误回调会忽略该异常
                if (commonX.currentActivity != thisActivity) {
                    // Throwing here routes the response to the error handler, which matches this
                    // exact message and stays silent for it.
                    throw Throwable("当前界面已改变")
                }
            }
                .subscribe(
                    { wrapper ->
                        if (wrapper.is_guest()) {
                            // A guest response opens relogin with action logout and records this
                            // screen as loginForwardActivity. The early return skips the
                            // ActionStopRefresh post.
                            ToastUtil.toast(wrapper.message, thisActivity)
                            commonX.loginForwardActivity = thisActivity
                            startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if (thisActivity !is HomeActivity) {
                                thisActivity.finish()
                            }
                            return@subscribe
                        }
                        if (wrapper.status) {
                            if (wrapper.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            // Data is applied only while this screen is still current and data is
                            // present. A status-true response with null data only logs.
                            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                                hideErrorPage()
                                val productData = wrapper.data!!
                                refresh_layout.isRefreshing = false
                                // The adapter and goodList are cleared together and refilled from
                                // the same items, so their positions stay aligned.
                                superSearchRecyclerAdapter.clear()

                                superSearchRecyclerAdapter.addAll(productData.items);
                                next = productData.next
                                //保存原始商品数据
                                goodList.clear()
                                goodList.addAll(productData.items)

                            }
                        } else {
                            // A status failure on refresh only stops the spinner and shows no
                            // toast, unlike loadMore.
                            if (commonX.currentActivity == thisActivity)
                                refresh_layout.isRefreshing = false
                        }
                        MagicBus.post(ActionStopRefresh())
                        refresh_layout?.isRefreshing = false

                    },
                    { e ->
                        MagicBus.post(ActionHttpError())
                        refresh_layout?.isRefreshing = false

                        // Failures on refresh are logged but not toasted. The marker message from
                        // doOnNext is not even logged.
                        if (e.message != "当前界面已改变") {

                            val message = e.message ?: getString(R.string.net_error)
                            Log.e("11111111",message)
                        }
                        refresh_layout.isRefreshing = false
                    })
                .addInList(subscriptionList)

    }

    val loadMore: () -> Unit = {
        if (next.isEmpty()) {
            // Same empty-list signal as the footer listener. Adding nothing to goodList keeps it
            // in step with the adapter.
            superSearchRecyclerAdapter.addAll(listOf())
            goodList.addAll(listOf())

        } else {

            set_loading(false)

            val thisActivity: MagicBaseActivity = this@JdTypeActivity
            // Sends the stored next cursor with the current sort and channel, so a sort change
            // between pages is reflected only after refresh.
            api.getJdJingxuan(sort_name, sort, next,elite_id.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    //界面已切换时中断，错误回调会忽略该异常
                    if (commonX.currentActivity != thisActivity) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe(
                    { wrapper ->
                        if (wrapper.is_guest()) {
                            ToastUtil.toast(wrapper.message, thisActivity)
                            commonX.loginForwardActivity = thisActivity
                            startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if (thisActivity !is HomeActivity) {
                                thisActivity.finish()
                            }
                            return@subscribe
                        }
                        if (wrapper.status) {
                            if (wrapper.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                                hideErrorPage()
                                val productData = wrapper.data!!
                                refresh_layout.isRefreshing = false
                                // The cursor advances before items are appended. goodList receives
                                // the same items, so its indices keep matching adapter positions.
                                next = productData.next;
                                superSearchRecyclerAdapter.addAll(productData.items)
                                //保存原始商品数据
                                goodList.addAll(productData.items)
                            }
                        } else {
                            ToastUtil.toast(wrapper.message, thisActivity)
                            // pauseMore stops the footer from loading further pages after a
                            // rejected page. Unlike refresh, the message is also toasted.
                            superSearchRecyclerAdapter.pauseMore()
                            if (commonX.currentActivity == thisActivity)
                                refresh_layout.isRefreshing = false
                        }
                        MagicBus.post(ActionStopRefresh())
                        refresh_layout?.isRefreshing = false
                    },
                    { e ->
                        MagicBus.post(ActionHttpError())
                        refresh_layout?.isRefreshing = false
                        if (e.message != "当前界面已改变") {
                            val message = e.message ?: getString(R.string.net_error)
                            Log.e("11111111",message)
                            ToastUtil.toast(message, thisActivity)
                        }
                        // Any failure, including the screen-changed marker, pauses further paging.
                        superSearchRecyclerAdapter.pauseMore()
                        refresh_layout.isRefreshing = false
                    })
                .addInList(subscriptionList)
        }
    }


    override fun initEvent() {
        super.initEvent()
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // A pull-to-refresh gesture starts over with the current sort.
        refresh_layout.setOnRefreshListener {
            refresh()
        }

        text_sales_count.onClick {
            clickSingle(text_sales_count) {
                // The sales and commission sorts are always descending, and a repeat click on the
                // active one is ignored.
                if (sort_name != "inOrderCount30DaysSku") {
                    sort_name = "inOrderCount30DaysSku"
                    sort = "desc"
                    refreshSort()
                    refresh()
                }
            }
        }

        layout_price.onClick {
            clickSingle(layout_price) {
                sort_name = "price"
                // Flips direction on every click. Because the other sorts leave sort at desc, the
                // first price click after them gives asc and the next gives desc.
                sort = if (sort == "asc") "desc" else "asc"
                refreshSort()
                refresh()
            }

        }

        layout_commission_rate.onClick {
            clickSingle(layout_commission_rate) {
                if (sort_name != "commissionShare") {
                    sort_name = "commissionShare"
                    sort = "desc"
                    refreshSort()
                    refresh()
                }
            }

        }

        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The return-to-top button shows once the list has scrolled more than one screen
                // height.
                click_return_top.visibility = if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }

        })

        click_return_top.onClick {
            clickSingle(click_return_top) {
                recycler_view.scrollToPosition(0)
            }
        }
    }

    //距上次点击不足 1 秒时忽略本次点击
    private inline fun clickSingle(view: View, action: () -> Unit) {
        // Uses the shared ViewX.touchTime window. For example, a click at 5.0 s passes and stores
        // 5.0 s, so any guarded click before 6.0 s, on any view, is dropped.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            action()
        }
    }

    /**
     * Resets all three labels to grey and the price icon to its default, then highlights only the
     * active sort. For price, the icon differs between asc and desc.
     */
    private fun refreshSort() {
        text_sales_count.textColorResource = R.color.text_grey
        text_price.textColorResource = R.color.text_grey
        text_commission_rate.textColorResource = R.color.text_grey
        image_price.imageResource = R.mipmap.ss_jg
        when (sort_name) {
            "inOrderCount30DaysSku" -> {
                text_sales_count.textColorResource = R.color.red

            }
            "price" -> {
                if (sort == "asc") {
                    text_price.textColorResource = R.color.red
                    image_price.imageResource = R.mipmap.ss_jg_xz
                } else {
                    text_price.textColorResource = R.color.red
                    image_price.imageResource = R.mipmap.ss_jg_xz2
                }
            }
            "commissionShare" -> {
                text_commission_rate.textColorResource = R.color.red
            }
        }
    }

    /**
     * Products in adapter order, indexed by position in the share and buy callbacks. Only refresh
     * clears it, and only loadMore appends to it.
     */
    val goodList: MutableList<CommonProductData> = mutableListOf()

    fun selfBuy(goods_id: String) {
        // Without a token, the relogin screen opens with no extras.
        if (NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>()
        } else {
            if (isPkgInstalled("com.jingdong.app.mall")) {
                // The deep link embeds goods_id as skuId in a JSON params value. It is opened only
                // when that package is installed; otherwise a toast is shown.
                gotoShop("openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"$goods_id\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}")
            } else {
                BaseToastUtil.toast("您还没有安装京东", this)
            }
        }
    }

}
