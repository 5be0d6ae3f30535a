/*
 * Shows one eliteId tab as a paged, sortable product list. The three header controls write
 * sort_name and sort, repaint themselves through refreshSort and reload through refresh2.
 * Pull-to-refresh also calls refresh2, and the footer calls loadMore while the next cursor is
 * non-empty. SuperSearchAdapterFactory builds the adapter, and its callbacks read goodList and
 * call selfBuy. selfBuy requests a promotion link and hands the response to the guard, success and
 * error actions, which end in openJd. Order: onCreate reads eliteId, onCreateView sets isReady,
 * initView and initEvent wire the views, and onResume and the visibility hint call refresh.
 */
package com.priremex.app.ui.jd.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter

import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.okButton
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Holds the same key string that newInstance writes and onCreate reads.
 */
const val PARAM_ELITE: String = "eliteId"

class JbHomeTabOneFragment : BaseFragment() {

    companion object {
        /**
         * Stores eliteId in the arguments under the key onCreate reads back, so the value survives
         * fragment recreation.
         */
        fun newInstance(eliteId: String): JbHomeTabOneFragment {
            val fragment = JbHomeTabOneFragment()
            val bundle = Bundle()
            bundle.putString("eliteId", eliteId)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * These are the sort controls inside headerView. They stay null until headerView is first
     * built, and refreshSort skips the null ones.
     */
    internal var textSalesCount: TextView? = null
    internal var textPrice: TextView? = null
    internal var textCommissionRate: TextView? = null
    internal var imagePrice: ImageView? = null

    /**
     * Paging cursor: the more-footer listener calls loadMore only while it is non-empty, and shows
     * the no-more footer otherwise.
     */
    internal var next = ""

    /**
     * Current sort field, one of the three values refreshSort matches, with direction "asc" or
     * "desc"; it starts as sales, descending.
     */
    internal var sort_name = "inOrderCount30DaysSku"
    internal var sort = "desc"

    internal var isLoaded = false
    internal var isReady = false


    /**
     * The share and buy callbacks index into this list by adapter position.
     */
    internal val goodList = ArrayList<CommonProductData>()
    /**
     * Default used when there are no arguments or the key is missing. onCreate overwrites it, so
     * headerView and initView must run after onCreate to see the real value.
     */
    internal var eliteId: String = "2"

    /**
     * Built on first access by SuperSearchHeaderView, so only one header instance exists. For
     * eliteId "110" it gets a fixed background, and its header background layout is hidden.
     */
    val headerView: View by lazy {
        FrameLayout(requireContext()).apply {
            LayoutInflater.from(context).inflate(R.layout.layout_top_product_category, this)
            findViewById<RelativeLayout>(R.id.layout_header_bg).apply {
                backgroundColor = if (eliteId == "110") Color.parseColor("#0168ED") else ContextCompat.getColor(requireContext(), R.color.white)
                if (eliteId == "110") {
                    visibility = View.GONE
                }
            }
            // ViewX.touchTime is shared by every debounced click here, so a tap on another control
            // within 1000 ms of the last one is ignored too.
            textSalesCount = findViewById<TextView>(R.id.text_num).apply {
                onClick {
                    // 1 秒内的重复点击忽略
                    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = id
                        ViewX.touchTime = System.currentTimeMillis()
                        // The timestamp is already updated above, so a tap on the active sales
                        // sort still starts a new 1000 ms window but triggers no reload.
                        if (sort_name == "inOrderCount30DaysSku") return@onClick // 商品排序
                        sort_name = "inOrderCount30DaysSku"
                        sort = "desc"
                        refreshSort()
                        refresh2()
                    }
                }
            }
            textPrice = findViewById<TextView>(R.id.text_price).apply {
                onClick {
                    // 1 秒内的重复点击忽略
                    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = id
                        ViewX.touchTime = System.currentTimeMillis()
                        sort_name = "price"
                        // Each tap flips the direction. Coming from sales (desc), the first tap
                        // gives price asc and the next gives price desc.
                        sort = if (sort == "asc") "desc" else "asc"
                        refreshSort()
                        refresh2()
                    }
                }
            }
            imagePrice = findViewById<ImageView>(R.id.image_price)
            // This control has no 1000 ms check; a repeat tap is stopped only by the early return
            // when commission sort is already active.
            textCommissionRate = findViewById<TextView>(R.id.text_commission_rate).apply {
                onClick {
                    if (sort_name == "commissionShare") return@onClick // 商品排序
                    sort_name = "commissionShare"
                    sort = "desc"
                    refreshSort()
                    refresh2()
                }
            }
            // Paints the initial sort state once the controls exist, since earlier refreshSort
            // calls found the fields null.
            refreshSort()
        }
    }

    /**
     * Created on first access in initView. The factory's helpers hold this fragment to reach
     * goodList, selfBuy, headerView and loadMore.
     */
    internal val superSearchRecyclerAdapter by lazy(SuperSearchAdapterFactory(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the key is absent, eliteId stays at "2".
        arguments?.let {
            eliteId = it.getString("eliteId", "2")
        }
    }

    /**
     * Loads the first page once, while this tab is ready and visible.
     */
    internal val refresh: () -> Unit = JbHomeTabOneFragmentRefresh(this)

    /**
     * Reloads the first page for the current sort.
     */
    internal val refresh2: () -> Unit = JbHomeTabOneFragmentReload(this)

    /**
     * Requests the next page for the current sort field and direction, starting from the cursor
     * in next.
     */
    internal val loadMore: () -> Any = JbHomeTabOneFragmentLoadMore(this)

    internal var mHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // isReady turns true on each inflation and is not reset in this file.
        isReady = true
        return inflater.inflate(R.layout.fragment_jb_home_tab_one, container, false)
    }

    /**
     * Requests a promotion link for a product and opens it through SelfBuySuccessAction. Without a
     * token it opens the login screen instead and sends nothing.
     */
    internal fun selfBuy(goods_id: String, coupon_url: String) {
        if (NetSource.token.isEmpty()) {
            requireActivity().startActivity<YuFaDanReLoginActivity>()
            return
        }
        val jdPromotion = api.getJdPromotion(goods_id, coupon_url)
        // The host must be a BaseActivity or this cast throws; the success or error action
        // dismisses the dialog shown here.
        val activity = requireActivity() as BaseActivity
        activity.showProgressDialog()
        // Network work runs on the io scheduler and callbacks on the main thread. The guard in
        // doOnNext throws when the user has left the screen, which reroutes the result to
        // SelfBuyErrorAction. The subscription is added to the activity's subscriptionList.
        jdPromotion
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(SelfBuyGuardAction(activity, true, this))
                .subscribe(SelfBuySuccessAction(activity, true, this), SelfBuyErrorAction<CommandData>(activity, true, this))
                .addInList(activity.subscriptionList)
    }

    internal fun openJd(short_url: String) {
        val parameter = KeplerAttachParameter()
        // Passes the short url to the Kepler web view service with an empty attach parameter, and
        // OpenJdAction receives the outcome.
        KeplerApiManager.getWebViewService().openAppWebViewPage(requireActivity(), short_url, parameter, OpenJdAction(this, short_url))
    }

    /**
     * 直接使用 web 页面打开商品
     */
    internal fun openJdWebView(short_url: String) {
        // The url goes into the shared state object, not the intent, so it is set before the
        // start; only isSecKill travels as an extra.
        state.url = short_url
        requireActivity().startActivity<CommonWebViewActivity>(
                "isSecKill" to true
        )
    }

    override fun initView() {
        super.initView()
        requireView().apply {
            // 下拉刷新控件
            findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
                setColorSchemeColors(         //设置SwipeRefreshLayout中出现的进度条的颜色。（可设置多个）
                        Color.RED,
                        Color.YELLOW,
                        Color.BLUE,
                        Color.GREEN)
                // Uses the same background rule as the header: a fixed color for eliteId "110" and
                // white otherwise.
                setBackgroundColor(if (eliteId == "110") Color.parseColor("#0168ED") else ContextCompat.getColor(requireActivity(), R.color.white))
                // Pull-to-refresh reloads through refresh2, the same call the sort controls use.
                setOnRefreshListener { refresh2() }
            }

            findViewById<RecyclerView>(R.id.recycler_view).apply {
                layoutManager = LinearLayoutManager(context).apply {
                    orientation = RecyclerView.VERTICAL
                }
                if (eliteId == "110") {
                    // Drops the header before the adapter is attached, so headerView is never
                    // shown for this eliteId.
                    superSearchRecyclerAdapter.removeAllHeader()
                }
                adapter = superSearchRecyclerAdapter
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        requireView().apply {
            findViewById<RecyclerView>(R.id.recycler_view).apply {
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Runs on every scroll event. For example, with screenHeight 1920 an
                        // offset of 2000 shows the back-to-top button and 1900 hides it.
                        val e = recyclerView.computeVerticalScrollOffset()
                        if (e > commonX.screenHeight) { // 滑动超过一屏时显示返回顶部按钮
                            requireView().findViewById<ImageView>(R.id.click_return_top).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.click_return_top).visibility = View.GONE
                        }
                    }
                })
            }

            findViewById<ImageView>(R.id.click_return_top).apply {
                onClick {
                    // 1 秒内的重复点击忽略
                    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = id
                        ViewX.touchTime = System.currentTimeMillis()
                        // 点击返回顶部
                        this@JbHomeTabOneFragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                    }
                }
            }

        }
    }

    /**
     * Resets all three controls to grey with the default price icon, then highlights only the one
     * matching sort_name. An unknown sort_name leaves all of them grey, and price shows a
     * different icon for asc and for desc.
     */
    internal fun refreshSort() {
        textSalesCount?.textColorResource = R.color.text_grey
        textPrice?.textColorResource = R.color.text_grey
        textCommissionRate?.textColorResource = R.color.text_grey
        imagePrice?.imageResource = R.mipmap.ss_jg

        when (sort_name) {
            "commissionShare" -> {
                textCommissionRate?.textColorResource = R.color.red
            }
            "price" -> {
                if (sort == "asc") {
                    textPrice?.textColorResource = R.color.red
                    imagePrice?.imageResource = R.mipmap.ss_jg_xz
                } else {
                    textPrice?.textColorResource = R.color.red
                    imagePrice?.imageResource = R.mipmap.ss_jg_xz2
                }
            }
            "inOrderCount30DaysSku" -> {
                textSalesCount?.textColorResource = R.color.red
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume and the visibility hint both call refresh without checks of their own, so
        // refresh can run several times per visit.
        refresh()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // In a pager the hint can turn true before the view exists, so refresh is reached then as
        // well.
        if (userVisibleHint) {
            refresh()
        }
    }

}
