/*
 * Shows the home tab as a pull-to-refresh, two-column staggered product list, with the list
 * adapter and header view built by factory objects that are given this fragment. Carousel, menu
 * and banner data sit in shared mutable lists passed to their adapters. Three click handlers route
 * a tapped entry by opener.type: "app" starts one of five named activities with extras, "baichuan"
 * opens the target through AlibcTrade, and "webview" stores the URL in state.url and then starts
 * MenuWebviewActivity. initView rebuilds the adapters that need the host activity and loads the
 * first page, and initEvent wires the scroll events and the back-to-top button. Paging uses the
 * next cursor and goodList, which refresh resets before the refresh and load-more task objects
 * run.
 */
package com.bridenex.agentx.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.tmall.ultraviewpager.UltraViewPagerAdapter
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHomeScroll
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.MenuWebviewActivity
import com.bridenex.agentx.ui.activity.BrandSaleActivity
import com.bridenex.agentx.ui.activity.CompilationActivity
import com.bridenex.agentx.ui.activity.NinePostageActivity
import com.bridenex.agentx.ui.activity.PurchaseRankActivity
import com.bridenex.agentx.ui.activity.TypeActivity
import com.priremex.app.ui.adapter.BannerAdapter
import com.priremex.app.ui.adapter.HomeMidMenuAdapter
import com.priremex.app.ui.adapter.HomeOneAdapter
import com.priremex.app.ui.adapter.HomeSlideAdapter
import kotlinx.android.synthetic.main.fragment_home_tab_one.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import sen.yuan.magic.magic_core.commonX

class HomeTabOneFragment : BaseFragment() {

    /**
     * Paging cursor. refresh sets it back to the empty string before it runs
     * HomeTabOneRefreshTask. Both task objects are given this fragment, so this public field can
     * be reached from them.
     */
    var next: String = ""

    /**
     * Passed to HomeMidMenuAdapter and indexed by the function handler. It is a val, so it must be
     * filled in place rather than replaced.
     */
    val menuList: MutableList<PortalData.SlideItem> = mutableListOf()
    /**
     * Carousel entries. They are passed to HomeSlideAdapter, and functionSlide reads them by
     * index.
     */
    val imgList: MutableList<PortalData.SlideItem> = mutableListOf()
    /**
     * Passed to bannerAdapter, and bannerListP2 to bannerAdapterP2. Both adapters share the click
     * handler function_banner.
     */
    val bannerList: MutableList<PortalData.Banner> = mutableListOf()
    val bannerListP2: MutableList<PortalData.Banner> = mutableListOf()

    var llP2: LinearLayout? = null
    var llPg: LinearLayout? = null
    var pgMenu: ProgressBar? = null
    var menuListView: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_tab_one, container, false)
    }

    companion object {
        fun newInstance() = HomeTabOneFragment()
    }

    /**
     * Carousel tap handler that gets a position. The position must be a valid index into imgList
     * when the tap happens, or the lookup throws. An opener type other than the three listed does
     * nothing.
     */
    val functionSlide: (Int) -> Unit = {
        when (imgList[it].opener.type) {
            "app" -> {
                // Example: type "app" with target "TypeActivity" starts TypeActivity with the
                // extra "position" set to android_params.position. A target not listed here falls
                // into the empty else branch.
                when (imgList[it].opener.android_target) {
                    "NinePostageActivity" -> {
                        startActivity<NinePostageActivity>()
                    }
                    "TypeActivity" -> {
                        startActivity<TypeActivity>("position" to imgList[it].opener.android_params.position)
                    }
                    "BrandSaleActivity" -> {
                        startActivity<BrandSaleActivity>()
                    }
                    "CompilationActivity" -> {
                        // CompilationActivity is the only target that gets five extras, all copied
                        // from android_params.
                        startActivity<CompilationActivity>(
                            "image" to imgList[it].opener.android_params.image,
                            "color" to imgList[it].opener.android_params.color,
                            "type" to imgList[it].opener.android_params.type,
                            "id" to imgList[it].opener.android_params.id,
                            "title" to imgList[it].opener.android_params.title
                        )
                    }
                    "PurchaseRankActivity" -> {
                        startActivity<PurchaseRankActivity>("position" to imgList[it].opener.android_params.position)
                    }
                    else -> {
                    }
                }
            }
            //淘宝联盟
            "baichuan" -> {
                // Asks for the item to open natively. If native opening fails, this fail-mode
                // constant selects the H5 variant, which is the same as in the menu handler.
                val alibcShowParams = AlibcShowParams()
                alibcShowParams.openType = OpenType.Native
                alibcShowParams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpH5
                AlibcTrade.openByUrl(
                    activity,
                    "",
                    imgList[it].opener.android_target,
                    null,
                    WebViewClient(),
                    WebChromeClient(),
                    alibcShowParams,
                    null,
                    null,
                    object : AlibcTradeCallback {
                        override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
                        }

                        override fun onFailure(code: Int, msg: String?) {
                        }
                    }
                )
            }
            "webview" -> {
                // The URL goes through state.url rather than an intent extra, so it is stored
                // before the activity starts. Only the title is passed, as "from".
                state.url = imgList[it].opener.android_target
                startActivity<MenuWebviewActivity>("from" to imgList[it].title)
            }
        }
    }

    //banner
    val function_banner: BannerAdapter.OnClickImage = object : BannerAdapter.OnClickImage {
        // Receives the item itself rather than an index, so it does not depend on bannerList or
        // bannerListP2 bounds. Both banner adapters share it.
        override fun click(item: PortalData.SlideItem) {

            when (item.opener.type) {
                "app" -> {
                    when (item.opener.android_target) {
                        "NinePostageActivity" -> {
                            startActivity<NinePostageActivity>()
                        }
                        "TypeActivity" -> {
                            startActivity<TypeActivity>("position" to item.opener.android_params.position)
                        }
                        "BrandSaleActivity" -> {
                            startActivity<BrandSaleActivity>()
                        }
                        "CompilationActivity" -> {
                            startActivity<CompilationActivity>(
                                "image" to item.opener.android_params.image,
                                "color" to item.opener.android_params.color,
                                "type" to item.opener.android_params.type,
                                "id" to item.opener.android_params.id,
                                "title" to item.opener.android_params.title
                            )
                        }
                        "PurchaseRankActivity" -> {
                            startActivity<PurchaseRankActivity>("position" to item.opener.android_params.position)
                        }
                        else -> {
                        }
                    }
                }
                //淘宝联盟
                "baichuan" -> {
                    val alibcShowParams = AlibcShowParams()
                    alibcShowParams.openType = OpenType.Native
                    // Unlike the carousel and menu handlers, the banner handler selects the
                    // DOWNLOAD fail mode when native opening fails.
                    alibcShowParams.nativeOpenFailedMode =
                        AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD
                    AlibcTrade.openByUrl(
                        activity,
                        "",
                        item.opener.android_target,
                        null,
                        WebViewClient(),
                        WebChromeClient(),
                        alibcShowParams,
                        null,
                        null,
                        object : AlibcTradeCallback {
                            override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
                            }

                            override fun onFailure(code: Int, msg: String?) {
                            }
                        }
                    )
                }
                "webview" -> {
                    state.url = item.opener.android_target
                    startActivity<MenuWebviewActivity>("from" to item.title)
                }
            }
        }
    }


    //金刚区按钮
    val function: (Int) -> Unit = {
        when (menuList[it].opener.type) {
            "app" -> {
                when (menuList[it].opener.android_target) {
                    "NinePostageActivity" -> {
                        startActivity<NinePostageActivity>()
                    }
                    "TypeActivity" -> {
                        startActivity<TypeActivity>("position" to menuList[it].opener.android_params.position)
                    }
                    "BrandSaleActivity" -> {
                        startActivity<BrandSaleActivity>()
                    }
                    "CompilationActivity" -> {
                        startActivity<CompilationActivity>(
                            "image" to menuList[it].opener.android_params.image,
                            "color" to menuList[it].opener.android_params.color,
                            "type" to menuList[it].opener.android_params.type,
                            "id" to menuList[it].opener.android_params.id,
                            "title" to menuList[it].opener.android_params.title
                        )
                    }
                    "PurchaseRankActivity" -> {
                        startActivity<PurchaseRankActivity>("position" to menuList[it].opener.android_params.position)
                    }
                    else -> {
                    }
                }
            }
            //淘宝联盟
            "baichuan" -> {
                val alibcShowParams = AlibcShowParams()
                alibcShowParams.openType = OpenType.Native
                alibcShowParams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpH5
                AlibcTrade.openByUrl(
                    activity,
                    "",
                    menuList[it].opener.android_target,
                    null,
                    WebViewClient(),
                    WebChromeClient(),
                    alibcShowParams,
                    null,
                    null,
                    object : AlibcTradeCallback {
                        override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
                        }

                        override fun onFailure(code: Int, msg: String?) {
                        }
                    }
                )
            }
            "webview" -> {
                state.url = menuList[it].opener.android_target
                startActivity<MenuWebviewActivity>("from" to menuList[it].title)
            }
        }
    }

    /**
     * Built on first access and given the host activity as it is at that moment, together with the
     * function handler.
     */
    val menuAdapter: HomeMidMenuAdapter by lazy { HomeMidMenuAdapter(activity, menuList, function) }

    //轮播图适配器
    var ultraAdapter = HomeSlideAdapter(imgList, activity) { }

    /**
     * Wraps whichever ultraAdapter exists when it is built. initView therefore reassigns
     * ultraAdapter first and then rebuilds this wrapper; otherwise the wrapper would keep the
     * construction-time adapter.
     */
    var ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)

    /**
     * Replaced in initView for the same reason as ultraAdapter: the activity is only available
     * once the fragment is attached.
     */
    var bannerAdapter = BannerAdapter(activity, bannerList, function_banner)

    var bannerAdapterP2 = BannerAdapter(activity, bannerListP2, function_banner)
    /**
     * Created once on first access by invoking a HeaderViewProvider that is given this fragment.
     */
    val headerView: View by lazy { HeaderViewProvider(this)() }

    /**
     * Created once on first access by invoking a SuperSearchAdapterFactory. refresh, loadMore and
     * initView all use this one instance.
     */
    val superSearchRecyclerAdapter by lazy { SuperSearchAdapterFactory(this)() }

    /**
     * Guards lazyRefresh only. initView calls refresh directly and leaves this flag unchanged.
     */
    var is_first_show: Boolean = true

    /**
     * Loads only on the first call. For example, the first call runs refresh and sets the flag to
     * false, and every later call does nothing.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh()
            is_first_show = false
        }
    }


    /**
     * Runs after the view exists, so the synthetic view references below resolve. It rebuilds the
     * activity-dependent adapters before any data loads.
     */
    override fun initView() {
        super.initView()
        ultraAdapter = HomeSlideAdapter(imgList, activity, functionSlide)
        ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
        bannerAdapter = BannerAdapter(activity, bannerList, function_banner)
        bannerAdapterP2 = BannerAdapter(activity, bannerListP2, function_banner)

        // Colours the pull-to-refresh spinner. A pull gesture runs refresh, which resets the
        // cursor and reloads from the first page.
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        refresh_layout.setOnRefreshListener { refresh() }

        // Two columns stacked vertically. Items of uneven height fill whichever column is shorter.
        recycler_view.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recycler_view.adapter = superSearchRecyclerAdapter

        //设置默认刷新
        refresh_layout.isRefreshing = true;
        // Loads the first page as soon as the view is ready, without waiting for lazyRefresh.
        refresh()
    }

    /**
     * Wires scrolling. Each onScrolled call posts an ActionHomeScroll carrying dx and dy on the
     * default EventBus for any subscriber.
     */
    override fun initEvent() {
        super.initEvent()
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                EventBus.getDefault().post(ActionHomeScroll(dx, dy))
                // Shows the back-to-top button once the total vertical scroll offset passes
                // commonX.screenHeight. For example, with a height of 1920, an offset of 2000
                // shows it and 1500 hides it. The check runs on every scroll callback.
                click_return_top.visibility =
                    if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        click_return_top.onClick {
            // Jumps straight to the first item without a smooth-scroll animation.
            recycler_view.scrollToPosition(0)
        }
    }

    /**
     * Products for the list. refresh clears it and then notifies superSearchRecyclerAdapter so the
     * emptied list is redrawn before the first-page task runs.
     */
    val goodList: MutableList<CommonProductData> = mutableListOf()
    /**
     * Clears the cursor and the product list, redraws, then requests the first page (HomeTabOneRefreshTask).
     * refresh_layout uses a safe call because the synthetic view lookup gives null when the fragment
     * has no view.
     */
    val refresh: () -> Unit = {
        next = ""
        goodList.clear()
        superSearchRecyclerAdapter.notifyDataSetChanged()
        refresh_layout?.isRefreshing = false
        HomeTabOneRefreshTask(this)()
    }
    /**
     * Redraws, then requests the page after next (HomeTabOneLoadMoreTask).
     */
    val loadMore: () -> Unit = {
        superSearchRecyclerAdapter.notifyDataSetChanged()
        HomeTabOneLoadMoreTask(this)()
    }
}
