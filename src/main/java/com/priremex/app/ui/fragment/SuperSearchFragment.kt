/*
 * Shows product search results for one shopping platform, picked by searchType (10, 11 or 12), in
 * a two-column list with filter and sort controls. A refresh clears the paging cursor and the
 * list_id filter and calls search. Pages pass through filterRepeating and checkXinJiang before
 * they reach goodList and the adapter, and loadMore fetches the pages after the first. The sort,
 * coupon, Tmall and delivery filters are fields that initEvent changes before it calls refresh,
 * and superSearch reads them when it builds each request. selfBuy opens the tapped item in the
 * platform's app or requests a promotion link, depending on searchType.
 */
package com.priremex.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHideEdit
import com.priremex.app.actions.ActionSuperSearch
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.SuperSearchRecyclerAdapter
import com.priremex.app.ui.widget.AutoScaleTextView
import com.priremex.app.ui.widget.TaobaoAuthDialog
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled
import kotlin.jvm.internal.Ref
import okhttp.HttpManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

class SuperSearchFragment : BaseFragment() {
    /**
     * Set to true in onCreateView and back to false in onDestroyView. refresh checks it, so search
     * and its requireView calls never run while there is no view, for example when the pager sets
     * the visibility hint before the view is built.
     */
    private var isReady: Boolean = false

    /**
     * When true, checkXinJiang sends each batch through per-item delivery-fee requests instead of
     * adding it to the list directly. Tapping text_xinjiang flips it.
     */
    internal var is_xinjiang: Boolean = false
    /**
     * Sort code whose meaning depends on searchType. initEvent sets it, refreshSort highlights the
     * matching control and superSearch sends it. For 12 it is turned into field and direction
     * names, so 1 means price ascending, 2 price descending, 3 order count and 4 commission share.
     */
    internal var sort: Int = 0

    /**
     * Items in the same order as the adapter. The adapter's buy callback reads
     * goodList[position].id, so every path that adds items must add them to both in the same
     * order.
     */
    internal val goodList: MutableList<CommonProductData> = mutableListOf()
    /**
     * Moves on each time a search's first page replaces the list, so delivery checks sent for the
     * old list do nothing (see CheckXinJiangCallBack).
     */
    internal var refreshCount = 0
    /**
     * Ids already seen by filterRepeating. The stored value is always 1, so only whether a key is
     * present matters. Nothing in this class clears it.
     */
    internal var productIdMap = HashMap<String, Int>()

    /**
     * 平台类型：10 淘宝/天猫 11 拼多多 12 京东
     */
    internal var searchType: Int = 10

    /**
     * 是否有优惠券
     */
    internal var has_coupon = "1"

    /**
     * 是否天猫
     */
    internal var only_tmall = ""

    /**
     * 拼多多分类参数
     */
    internal var list_id: String = ""

    /**
     * Does nothing unless the view exists and the page is visible, so hidden pages and a torn-down
     * view never start a request. next and list_id are cleared first so the search starts at the
     * first page with no category filter.
     */
    val refresh: () -> Unit = {
        if (isReady && userVisibleHint) {
            next = ""
            list_id = ""
            search(state.searchKeyword)
        }
    }

    /**
     * 获取更多
     */
    var next: String = ""

    /**
     * Paging callback for the adapter: LoadMoreAction asks for the page that next names and appends
     * it; an empty next ends the list. The first page comes through refresh, which replaces it.
     */
    val loadMore: () -> Any = LoadMoreAction(this)

    /**
     * 优惠券筛选等
     */
    internal val functionClick: (Int) -> Unit = {
        when (it) {
            0 -> {
                for (i in 0..15) {
                    val data = CommonProductData()

                    goodList.add(data)
                }
                superSearchRecyclerAdapter.addAll(goodList)
            }
            // Every value except 0 runs refresh. The filter taps in initEvent pass 1, 2 and 3 only
            // after they have changed has_coupon, only_tmall or is_xinjiang, so the new filter
            // value is in place when the search starts.
            1 -> {
                refresh()
            }
            2 -> {
                refresh()
            }
            3 -> {
                refresh()
            }
            else -> {
                refresh()
            }
        }
    }

    /**
     * 拼多多推广链接请求所用的 search_id
     */
    var search_id = ""

    /**
     * Built lazily on first use, so it takes the searchType in force at that moment. searchType
     * must therefore be set by newInstance or onCreate before initView first touches the adapter.
     * The buy callback maps a position to an id through goodList, and load-more shows
     * R.layout.more_progress while it calls loadMore.
     */
    internal val superSearchRecyclerAdapter: SuperSearchRecyclerAdapter by lazy {
        SuperSearchRecyclerAdapter(
            requireActivity(),
            searchType,
            GoodClickHandler(this),
            { selfBuy(goodList[it].id) }
        ).apply { setMore(R.layout.more_progress, RecyclerArrayAdapter.OnLoadMoreListener { loadMore() }) }
    }

    companion object {
        /**
         * Maps the caller's tab index to a platform code: 1 gives 11, 2 gives 12, and any other
         * value, including 0, gives 10. For example, newInstance(2) returns a fragment with
         * searchType 12.
         */
        fun newInstance(type: Int): SuperSearchFragment {
            val fragment = SuperSearchFragment()
            // The Bundle stays empty because the platform is written straight to the field, not
            // into the arguments.
            val args = Bundle().apply {
            }

            fragment.searchType = when (type) {
                1 -> 11
                2 -> 12
                else -> 10
            }

            fragment.arguments = args

            return fragment
        }
    }

    // The arguments live in fields, which a fragment the system recreates with its no-argument
    // constructor would lose; they are kept in the saved state and read back.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The current field value is the default, so a saved state without the key leaves
        // searchType unchanged.
        savedInstanceState?.let { searchType = it.getInt("searchType", searchType) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("searchType", searchType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set before the view is returned, so a refresh from initView or from a later visibility
        // change is allowed through.
        isReady = true
        // Paired with unregister in onDestroy; searchContent receives events only while
        // registered. The view is made again when the pager re-attaches this page, while the
        // fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        return inflater.inflate(R.layout.fragment_super_search, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Fires a new search each time the page becomes visible. Before onCreateView, or after
        // onDestroyView, refresh ignores the call because isReady is false.
        if (this.userVisibleHint) {
            refresh()
        }
    }

    override fun onDestroyView() {
        // EventBus stays registered until onDestroy, so a searchContent event can still arrive
        // after this point. Clearing the flag makes that event's refresh do nothing.
        isReady = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    private fun search(search: String) {
        pushEvent("search_js")

        // Without a token, the login screen is started and the host activity is finished, so no
        // request goes out. selfBuy starts the same screen but keeps the activity open.
        if (NetSource.token.isEmpty()) {
            requireActivity().startActivity<YuFaDanReLoginActivity>()
            requireActivity().finish()
            return
        }

        // The pull-to-refresh spinner and the progress dialog go up before the request is sent.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        set_loading(false)

        state.search = true

        (requireActivity() as BaseActivity).showProgressDialog()
        // The request runs on the IO scheduler and its results come back on the main thread. For
        // each emission, the doOnNext check runs before the success action. An error goes to
        // SearchErrorAction instead. All three get this fragment, and the casts require the host
        // to be a BaseActivity.
        val disposable = api.search(APIs.SearchContent(search))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(
                SearchActivityCheck(
                    requireActivity() as BaseActivity,
                    true,
                    true,
                    this
                ))
            .subscribe(
                SearchSuccessAction(
                    requireActivity() as BaseActivity,
                    true,
                    true,
                    this,
                    this,
                    this
                ),
                SearchErrorAction<Any>(
                    requireActivity() as BaseActivity,
                    true,
                    true,
                    this,
                    this,
                    this
                )
            )
        // The subscription is added to the host activity's subscriptionList, not held by the
        // fragment.
        disposable.addInList((requireActivity() as BaseActivity).subscriptionList)
    }

    private fun pushSearchEvent() {
        // Any searchType other than 10, 11 or 12 sends no event.
        when (searchType) {
            10 -> {
                pushEvent("JD_search")
            }
            11 -> {
                pushEvent("search_pdd")
            }
            12 -> {
                pushEvent("search_tb")
            }
        }
    }

    /**
     * Loads the first page for the current platform with the current sort, filters and cursor;
     * later pages come through loadMore.
     */
    internal fun superSearch() {
        pushSearchEvent()

        // ActionHideEdit is posted on EventBus before the request, so any subscriber can react
        // before results come back.
        EventBus.getDefault().post(ActionHideEdit())

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        set_loading(false)

        // Platform 10 and any unknown platform send the same superSearch request with the raw sort
        // code, the coupon and Tmall flags and the cursor.
        val observable = if (searchType == 10) {
            api.superSearch(state.searchKeyword, sort.toString(), has_coupon, only_tmall, next)
        } else if (searchType == 11) {
            // For 11, the coupon flag is sent as a Boolean, has_coupon == "1". Both "" (set by the
            // switch) and "0" (set by text_coupon) therefore send false.
            api.getPddCatGood(
                "",
                state.searchKeyword,
                sort.toString(),
                list_id,
                next,
                has_coupon == "1"
            )
        } else if (searchType == 12) {
            // Worked case: sort 1 gives "price" and "asc", sort 2 gives "price" and "desc", sort 4
            // gives "commissionShare" and "desc", and sort 3 (or any other value) gives
            // "inOrderCount30DaysSku" and "desc".
            val sortName = when (sort) {
                1 -> "asc"
                else -> "desc"
            }
            val sortBy = when (sort) {
                1, 2 -> "price"
                4 -> "commissionShare"
                else -> "inOrderCount30DaysSku"
            }
            api.getJdGoodSearch(
                state.searchKeyword,
                sortBy,
                sortName,
                has_coupon,
                next
            )
        } else {
            api.superSearch(state.searchKeyword, sort.toString(), has_coupon, only_tmall, next)
        }

        // Same threading and handler order as in search. The double cast requires the host to be
        // both a BaseActivity and a MagicBaseActivity, and it throws otherwise.
        val disposable = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(
                SuperSearchActivityCheck(
                    requireActivity() as BaseActivity as MagicBaseActivity,
                    true,
                    true,
                    this
                ))
            .subscribe(
                SuperSearchSuccessHandler(
                    requireActivity() as BaseActivity as MagicBaseActivity,
                    true,
                    true,
                    this
                ),
                SuperSearchErrorHandler<Any>(
                    requireActivity() as BaseActivity as MagicBaseActivity,
                    true,
                    true,
                    this
                )
            )
        disposable.addInList((requireActivity() as BaseActivity as MagicBaseActivity).subscriptionList)
    }

    /**
     * 过滤掉重复的商品
     */
    internal fun filterRepeating(items: MutableList<CommonProductData>) {
        // The loop walks a copy, so removing from items during the loop cannot break the
        // iteration.
        val tempList: MutableList<CommonProductData> = mutableListOf()
        tempList.addAll(items)
        for (item in tempList) {
            // An id already in the map is removed from items, and a new id is recorded. For
            // example, ids [a, b, a] with an empty map leave one a and one b, and the map now
            // holds a and b. Because the map persists, a later batch that repeats a or b loses
            // those items too.
            if (productIdMap[item.id] != null) {
                //重复商品，不加入结果
                items.remove(item)
            } else {
                //未重复记录到map
                productIdMap[item.id] = 1
            }
        }
    }

    /**
     * 筛选新疆可不邮商品
     */
    internal fun checkXinJiang(items: MutableList<CommonProductData>): MutableList<CommonProductData> {
        // When the filter is on, one async delivery-fee request goes out per item and nothing is
        // added to goodList or the adapter here. The list returns at once, before any callback has
        // run. An empty list sends no requests. Each callback keeps the refreshCount of its batch
        // and does nothing once a new first page has replaced the list.
        if (is_xinjiang) {
            // The same items list and the same IntRef go to every callback of the batch. The
            // IntRef is a mutable box whose element starts at the batch size, so all callbacks
            // share one counter.
            val effectiveSize = items.size

            val count = Ref.IntRef()
            count.element = effectiveSize

            for (item in items.withIndex()) {
                val url = "https://detailskip.taobao.com/json/deliveryFee.htm"
                val params = mapOf("areaId" to "659004", "itemId" to item.value.id)

                HttpManager.getInstance()
                    .getDataAsync(
                        url,
                        params,
                        CheckXinJiangCallBack(
                            item.value,
                            item.index,
                            this,
                            url,
                            items,
                            count
                        )
                    )
            }
        } else {
            // With the filter off, the batch goes into goodList and the adapter in the same order,
            // which keeps goodList[position] matching what the adapter shows.
            goodList.addAll(items)
            superSearchRecyclerAdapter.addAll(items)
        }

        // The returned list is the same object that was passed in, whether or not requests were
        // sent for it.
        return items
    }

    internal fun selfBuy(goods_id: String) {
        // Without a token, the login screen opens and nothing else happens. The host activity is
        // not finished here.
        if (NetSource.token.isEmpty()) {
            requireActivity().startActivity<YuFaDanReLoginActivity>()
            return
        }

        // The Taobao branch reads the product from state.commonProductData and not from goods_id.
        // That shared state must already hold the tapped item when this runs.
        if (searchType == 10) {
            val userProfileData = state.userProfileData

            // The auth dialog appears only when all three hold: relation auth is enabled, the
            // profile needs a relation, and relation_id is 0 or below.
            if (userProfileData.taoke.relation_auth_enabled == 1L && userProfileData.profile.relation_needed == 1L && userProfileData.profile.relation_id <= 0) {
                TaobaoAuthDialog.show(requireActivity())
                return
            }

            if (isPkgInstalled(requireActivity(), "com.taobao.taobao")) {
                // A null from skips everything. A value containing "haodanku" is checked first, so
                // a value that also contains "tb" still takes that branch.
                state.commonProductData.from?.let {
                    if (it.contains("haodanku")) {
                        val disposable = api.getHDKProductDetailData(state.commonProductData.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(
                                SelfBuyActivityCheck(
                                    requireActivity() as BaseActivity as MagicBaseActivity,
                                    true,
                                    true,
                                    this
                                ))
                            .subscribe(
                                SelfBuySuccessHandler(
                                    requireActivity() as BaseActivity as MagicBaseActivity,
                                    true,
                                    true,
                                    this
                                ),
                                SelfBuyErrorHandler<Any>(
                                    requireActivity() as BaseActivity as MagicBaseActivity,
                                    true,
                                    true,
                                    this
                                )
                            )
                        disposable.addInList(
                            (requireActivity() as BaseActivity as MagicBaseActivity).subscriptionList
                        )
                    } else if (it.contains("tb")) {
                        val disposable =
                            api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(
                                    SelfBuyCheckAction(
                                        requireActivity() as BaseActivity as MagicBaseActivity,
                                        true,
                                        true,
                                        this
                                    ))
                                .subscribe(
                                    SelfBuyApplyResultAction(
                                        requireActivity() as BaseActivity as MagicBaseActivity,
                                        true,
                                        true,
                                        this
                                    ),
                                    SelfBuyApplyErrorAction<Any>(
                                        requireActivity() as BaseActivity as MagicBaseActivity,
                                        true,
                                        true,
                                        this
                                    )
                                )
                        disposable.addInList((requireActivity() as BaseActivity as MagicBaseActivity).subscriptionList)
                    } else {
                        // Any other from value asks for a command through goToTb.
                        goToTb()
                    }
                }
            } else {
                ToastUtil.toast("您还没有安装淘宝", requireActivity())
            }
        } else if (searchType == 11) {
            (requireActivity() as MagicBaseActivity).showProgressDialog()
            // Uses goods_id together with the search_id field. This branch casts only to
            // MagicBaseActivity, so it works with hosts that are not BaseActivity.
            val disposable = api.getPddPromotion(goods_id, search_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                    SelfBuyGuardAction(
                        requireActivity() as MagicBaseActivity,
                        true,
                        this
                    ))
                .subscribe(
                    SelfBuyResultAction(
                        requireActivity() as MagicBaseActivity,
                        true,
                        this
                    ),
                    SelfBuyErrorAction<Any>(
                        requireActivity() as MagicBaseActivity,
                        true,
                        this
                    )
                )

            disposable.addInList((requireActivity() as MagicBaseActivity).subscriptionList)
        } else if (searchType == 12) {
            if (isPkgInstalled(requireActivity(), "com.jingdong.app.mall")) {
                // goods_id goes into the skuId field of the JSON params in the deep link, with its
                // quotes escaped inside the Kotlin string. The link is used only when the JD
                // package is installed.
                gotoShop(
                    "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"$goods_id\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}"
                )
            } else {
                ToastUtil.toast("您还没有安装京东", requireActivity())
            }
        }
    }

    internal fun goToTb() {
        (requireActivity() as BaseActivity as MagicBaseActivity).showProgressDialog()
        // The request carries the whole state.commonProductData, so it must already hold the
        // chosen item, as in selfBuy.
        val disposable = api.getCommand(state.commonProductData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(
                GoToTbCheckAction(
                    requireActivity() as BaseActivity as MagicBaseActivity,
                    true,
                    this
                ))
            .subscribe(
                GoToTbSuccessAction(
                    requireActivity() as BaseActivity as MagicBaseActivity,
                    true,
                    this
                ),
                GoToTbErrorAction<Any>(
                    requireActivity() as BaseActivity as MagicBaseActivity,
                    true,
                    this
                )
            )

        disposable.addInList((requireActivity() as BaseActivity as MagicBaseActivity).subscriptionList)
    }

    override fun initView() {
        super.initView()

        // The delivery filter control appears only when the user profile's xjby flag is set.
        requireView().findViewById<AutoScaleTextView>(R.id.text_xinjiang).visibility =
            if (state.userProfileData.taoke.xjby) {
                View.VISIBLE
            } else {
                View.GONE
            }

        requireView().findViewById<AutoScaleTextView>(R.id.text_new).visibility =
            if (searchType == 10) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // The Tmall filter row shows only for 10, and the other filter row shows for every other
        // platform, so exactly one of the two rows is visible.
        requireView().findViewById<LinearLayout>(R.id.ll_tb_filter).visibility =
            if (searchType == 10) {
                View.VISIBLE
            } else {
                View.GONE
            }

        requireView().findViewById<LinearLayout>(R.id.ll_pdd_filter).visibility =
            if (searchType == 10) {
                View.GONE
            } else {
                View.VISIBLE
            }

        // Platform 12 starts at 3 (order count) because refreshSort hides its text_all control.
        // The others start at 0.
        sort = if (searchType == 12) {
            3
        } else {
            0
        }

        requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).run {
            // The grid has two columns, and the span lookup is built for the same count of 2. The
            // two numbers must match.
            val layoutManager = GridLayoutManager(requireActivity(), 2).apply {
                spanSizeLookup = superSearchRecyclerAdapter.obtainGridSpanSizeLookUp(2)
            }
            setLayoutManager(layoutManager)
            adapter = superSearchRecyclerAdapter
        }

        // refreshSort runs before the first refresh, so the highlighted control matches the sort
        // that the request will send.
        refreshSort()

        // All three branches test the same condition, so the coupon control is highlighted
        // whenever has_coupon is "1", on every platform.
        if (if (searchType == 10) {
                has_coupon == "1"
            } else if (searchType == 11) {
                has_coupon == "1"
            } else {
                has_coupon == "1"
            }
        ) {
            requireView().findViewById<AutoScaleTextView>(R.id.text_coupon).run {
                textColorResource = R.color.white
                setBackgroundResource(R.drawable.bg_red_corner_2)
            }
        } else {
            requireView().findViewById<AutoScaleTextView>(R.id.text_coupon).run {
                textColorResource = R.color.common_text
                setBackgroundResource(R.drawable.bg_gray_corner_2)
            }
        }

        // The first search happens here, after the views and the adapter are in place. It still
        // passes through the isReady and visibility checks.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()

        requireView().findViewById<EasyRecyclerView>(R.id.recycler_view)
            .recyclerView
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // The back-to-top button shows once the list has scrolled further than
                    // commonX.screenHeight. For example, with a height of 1920, an offset of 2000
                    // shows it and an offset of 1500 hides it.
                    requireView().findViewById<ImageView>(R.id.click_return_top)
                        .visibility = if (requireView().findViewById<EasyRecyclerView>(
                            R.id.recycler_view
                        ).recyclerView.computeVerticalScrollOffset() > commonX.screenHeight
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            })

        requireView().findViewById<ImageView>(R.id.click_return_top).onClick {
            requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.scrollToPosition(
                0
            )
        }

        requireView().findViewById<AutoScaleTextView>(R.id.text_coupon).onClick {
            // Flips between "1" and "0". If the switch had left "", the value goes to "1".
            has_coupon = if (has_coupon == "1") {
                "0"
            } else {
                "1"
            }

            if (has_coupon == "1") {
                requireView().findViewById<AutoScaleTextView>(R.id.text_coupon).run {
                    textColorResource = R.color.white
                    setBackgroundResource(R.drawable.bg_red_corner_2)
                }
            } else {
                requireView().findViewById<AutoScaleTextView>(R.id.text_coupon).run {
                    textColorResource = R.color.common_text
                    setBackgroundResource(R.drawable.bg_gray_corner_2)
                }
            }

            functionClick(1)
        }

        requireView().findViewById<AutoScaleTextView>(R.id.text_tmall).onClick {
            // only_tmall flips between "" (no filter) and "1".
            if (only_tmall.isEmpty()) {
                only_tmall = "1"
                requireView().findViewById<AutoScaleTextView>(R.id.text_tmall).run {
                    textColorResource = R.color.white
                    setBackgroundResource(R.drawable.bg_red_corner_2)
                }
            } else {
                only_tmall = ""
                requireView().findViewById<AutoScaleTextView>(R.id.text_tmall).run {
                    textColorResource = R.color.common_text
                    setBackgroundResource(R.drawable.bg_gray_corner_2)
                }
            }
            functionClick(2)
        }

        requireView().findViewById<AutoScaleTextView>(R.id.text_xinjiang).onClick {
            // Only later batches are affected. The list is rebuilt because functionClick(3) runs
            // refresh.
            is_xinjiang = !is_xinjiang
            if (is_xinjiang) {
                requireView().findViewById<AutoScaleTextView>(R.id.text_xinjiang).run {
                    textColorResource = R.color.white
                    setBackgroundResource(R.drawable.bg_red_corner_2)
                }
            } else {
                requireView().findViewById<AutoScaleTextView>(R.id.text_xinjiang).run {
                    textColorResource = R.color.common_text
                    setBackgroundResource(R.drawable.bg_gray_corner_2)
                }
            }
            functionClick(3)
        }

        requireView().findViewById<Switch>(R.id.sw_coupon).setOnCheckedChangeListener { _, isChecked ->
            when (searchType) {
                11 -> {
                    has_coupon = if (isChecked) {
                        "1"
                    } else {
                        ""
                    }
                }
                12 -> {
                    has_coupon = if (isChecked) {
                        "1"
                    } else {
                        "0"
                    }
                }
            }

            refresh()
        }

        requireView().findViewById<AutoScaleTextView>(R.id.text_all).onClick {
            // Platforms 10 and 11 choose 0. Platform 12 has no "all" order and falls back to 3,
            // its order-count sort.
            sort = if (searchType == 10) {
                0
            } else if (searchType == 11) {
                0
            } else {
                3
            }

            refreshSort()
            refresh()
        }

        requireView().findViewById<AutoScaleTextView>(R.id.text_new).onClick {
            // The codes differ by platform: 1 for 10, 6 for 11 and 3 for 12. initView shows
            // text_new only for 10.
            sort = if (searchType == 10) {
                1
            } else if (searchType == 11) {
                6
            } else {
                3
            }

            refreshSort()
            refresh()
        }

        requireView().findViewById<LinearLayout>(R.id.layout_sales_count).onClick {
            // The sales codes are 2 for 10, 6 for 11 and 3 for 12.
            sort = if (searchType == 10) {
                2
            } else if (searchType == 11) {
                6
            } else {
                3
            }

            refreshSort()
            refresh()
        }

        requireView().findViewById<LinearLayout>(R.id.layout_price).onClick {
            // Each tap toggles between the platform's two price codes: 5 and 4 for 10, 3 and 4 for
            // 11, and 1 and 2 for 12. Coming from any other sort, the first tap selects 5, 3 or 1.
            // For example, JD starts at 3, goes to 1 (ascending price) on the first tap and to 2
            // on the second.
            if (searchType == 10) {
                sort = if (sort == 5) {
                    4
                } else {
                    5
                }
            } else if (searchType == 11) {
                sort = if (sort == 3) {
                    4
                } else {
                    3
                }
            } else {
                sort = if (sort == 1) {
                    2
                } else {
                    1
                }
            }

            refreshSort()
            refresh()
        }

        requireView().findViewById<LinearLayout>(R.id.layout_commission_rate).onClick {
            // The commission codes are 6 for 10, 2 for 11 and 4 for 12.
            sort = if (searchType == 10) {
                6
            } else if (searchType == 11) {
                2
            } else {
                4
            }

            refreshSort()
            refresh()
        }
    }

    internal fun refreshSort() {
        // Every control is first reset to 14 and not bold, and the price icon to its default. Then
        // the one matching sort is raised to 16 and bold, so at most one control stands out. The
        // float textSize setter uses sp units.
        requireView().findViewById<AutoScaleTextView>(R.id.text_all).run {
            textSize = 14f
            paint.isFakeBoldText = false

            if (searchType == 10) {
                visibility = View.VISIBLE
            } else if (searchType == 11) {
                visibility = View.VISIBLE
            } else if (searchType == 12) {
                visibility = View.GONE
            }
        }

        requireView().findViewById<AutoScaleTextView>(R.id.text_new).run {
            textSize = 14f
            paint.isFakeBoldText = false
        }

        requireView().findViewById<AutoScaleTextView>(R.id.text_sales_count).run {
            textSize = 14f
            paint.isFakeBoldText = false
        }

        requireView().findViewById<AutoScaleTextView>(R.id.text_price).run {
            textSize = 14f
            paint.isFakeBoldText = false
        }

        requireView().findViewById<AutoScaleTextView>(R.id.text_commission_rate).run {
            textSize = 14f
            paint.isFakeBoldText = false
        }

        requireView().findViewById<ImageView>(R.id.image_price).run {
            setImageResource(R.mipmap.ss_jg)
        }

        // For 10, price 4 takes the ss_jg_xz icon and price 5 takes ss_jg_xz2. A code not listed,
        // such as 3, highlights nothing.
        if (searchType == 10) {
            when (sort) {
                0 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_all).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }
                }
                1 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_new).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }
                }
                2 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_sales_count).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }
                }
                4 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_price).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }

                    requireView().findViewById<ImageView>(R.id.image_price).run {
                        setImageResource(R.mipmap.ss_jg_xz)
                    }
                }
                5 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_price).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }

                    requireView().findViewById<ImageView>(R.id.image_price).run {
                        setImageResource(R.mipmap.ss_jg_xz2)
                    }
                }
                6 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_commission_rate).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }
                }
            }
        } else if (searchType == 11) {
            // For 11, 6 highlights sales and 2 highlights commission, and the price icons follow 3
            // and 4. The unused 1 and 5 highlight nothing.
            when (sort) {
                0 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_all).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }
                }
                2 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_commission_rate).run {
                        textSize = 16f
                        paint.isFakeBoldText = true

                    }
                }
                3 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_price).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }

                    requireView().findViewById<ImageView>(R.id.image_price).run {
                        setImageResource(R.mipmap.ss_jg_xz)
                    }
                }
                4 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_price).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }

                    requireView().findViewById<ImageView>(R.id.image_price).run {
                        setImageResource(R.mipmap.ss_jg_xz2)
                    }
                }
                6 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_sales_count).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }
                }
            }
        } else if (searchType == 12) {
            // For 12 there is no case 0, which fits text_all being hidden above. Codes 1 and 2
            // select the price icons, 3 sales and 4 commission, the same codes superSearch turns
            // into field names.
            when (sort) {
                1 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_price).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }

                    requireView().findViewById<ImageView>(R.id.image_price).run {
                        setImageResource(R.mipmap.ss_jg_xz)
                    }
                }
                2 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_price).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }

                    requireView().findViewById<ImageView>(R.id.image_price).run {
                        setImageResource(R.mipmap.ss_jg_xz2)
                    }
                }
                3 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_sales_count).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }
                }
                4 -> {
                    requireView().findViewById<AutoScaleTextView>(R.id.text_commission_rate).run {
                        textSize = 16f
                        paint.isFakeBoldText = true
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread for each ActionSuperSearch posted while this fragment is registered.
     * Because it only calls refresh, only a visible page with a live view searches again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun searchContent(action: ActionSuperSearch) {
        refresh()
    }
}
