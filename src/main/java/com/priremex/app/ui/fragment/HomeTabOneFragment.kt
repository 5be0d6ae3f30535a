/*
 * Shows the home tab as a two-column staggered product list and keeps the slide, menu and banner
 * lists and adapters that header helpers read from it. HeaderViewPageListener and
 * HeaderViewScrollListener read and write fields here, such as imgList, menuList, scrollFlag,
 * pgMenu and bottomCircleRectange, so this fragment is their shared state. Loading goes through
 * refresh, which clears next and goodList before running RefreshAction, and loadMore, which runs
 * HomeTabOneFragmentLoadMore. selfBuy requests a command for state.commonProductData once the
 * login and authorization checks pass.
 */
package com.priremex.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.priremex.app.R
import com.priremex.app.actions.ActionHomeRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.BannerAdapter
import com.priremex.app.ui.adapter.HomeMidMenuAdapter
import com.priremex.app.ui.adapter.HomeOneAdapter
import com.priremex.app.ui.adapter.HomeSlideAdapter
import com.priremex.app.ui.widget.BottomCircleRectange
import com.priremex.app.ui.widget.TaobaoAuthDialog
import com.priremex.app.util.doOpener
import com.tmall.ultraviewpager.UltraViewPager
import com.tmall.ultraviewpager.UltraViewPagerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

class HomeTabOneFragment : BaseFragment() {

    /**
     * Set in onCreateView so that onRefresh ignores refresh events arriving before the view
     * exists.
     */
    private var isReady = false //是否已经准备完毕
    var iconHomeGoodTop: ImageView? = null
    var viewPager: UltraViewPager? = null
    var menuListView: RecyclerView? = null
    var pgMenu: ProgressBar? = null
    var listViewp1: RecyclerView? = null
    var listViewp2: RecyclerView?= null
    var llPg:LinearLayout?= null
    var llP2:LinearLayout? = null
    var bottomCircleRectange: BottomCircleRectange? = null
    internal var next = ""
    /**
     * Only DRAGGING or IDLE is ever written here. Null before the first state change, which the
     * scroll listener treats as not dragging.
     */
    var scrollFlag: Int? = null //判断滑动中还是滑动的依据
    val menuList = mutableListOf<PortalData.SlideItem>()
    val imgList = mutableListOf<PortalData.SlideItem>()
    val bannerList = mutableListOf<PortalData.Banner>()
    val bannerListP2 = mutableListOf<PortalData.Banner>()
    /**
     * Index-based handlers look up imgList or menuList at click time, so the list must still hold
     * that position.
     */
    private val functionSlide:(Int)->Unit = { doOpener(imgList[it]) }
    private val functionBanner = object : BannerAdapter.OnClickImage {
        override fun click(item: PortalData.SlideItem) {
            doOpener(item)
        }
    }
    private val function:(Int)->Unit = { doOpener(menuList[it])  }
    val menuAdapter by lazy {
        HomeMidMenuAdapter(activity, menuList, function)
    }
    /**
     * Built when the fragment is constructed, before it is attached to an activity, and with an
     * empty slide handler. initView replaces all four adapters, so they should be read after
     * initView.
     */
    private var ultraAdapter = HomeSlideAdapter(imgList, activity, { })
    var ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
    var bannerAdapter = BannerAdapter(activity, bannerList, functionBanner)
    var bannerAdapterP2 = BannerAdapter(activity, bannerListP2, functionBanner)
    /**
     * The helper objects are created eagerly but act as lazy initializers, so they are invoked
     * only on first access.
     */
    val headerView by lazy(HomeTabOneFragmentHeaderView(this))
    val superSearchRecyclerAdapter:HomeOneAdapter by lazy(SuperSearchAdapterFactory(this))
    var is_first_show = true

    /*
   自己的表单
    */
    fun selfBuy() {
        // An empty token sends the user to the re-login screen with action "logout" instead of
        // making the request.
        if (NetSource.token.isEmpty()) {
            requireActivity().startActivity<YuFaDanReLoginActivity>("action" to "logout")
        } else {
            val userProfileData: UserProfileData = state.userProfileData
            // The auth dialog opens only when all three conditions hold. For example, both flags
            // at 1 with relation_id 0 shows the dialog, while relation_id 5 goes on to the
            // request.
            if (userProfileData.taoke.relation_auth_enabled == 1L && userProfileData.profile.relation_needed == 1L && userProfileData.profile.relation_id <= 0) {
                TaobaoAuthDialog.show(requireActivity())
            } else {
                val ob: Observable<ResponseWrapper<CommandData>> = api.getCommand(state.commonProductData)
                (this.requireActivity() as BaseActivity).run {
                    // The progress dialog appears before subscribing. The request runs on the io
                    // scheduler and delivers on the main thread, the guard runs on each item
                    // before the success action, and the subscription is added to
                    // subscriptionList.
                    showProgressDialog()
                    ob.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(SelfBuyGuardAction<CommandData>(this, true, this@HomeTabOneFragment))
                        .subscribe(SelfBuySuccessAction<CommandData>(this, true, this@HomeTabOneFragment), SelfBuyErrorAction<CommandData>(this, true, this@HomeTabOneFragment))
                        .addInList(subscriptionList)
                }
            }
        }
    }

    companion object {
        fun newInstance(): HomeTabOneFragment {
            val fragment = HomeTabOneFragment()
            return fragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens in onCreateView but removal only here, which is why onCreateView
        // checks isRegistered; EventBus throws on a second register when the view is recreated.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        isReady = true
        return inflater.inflate(R.layout.fragment_home_tab_one, container, false)
    }

    fun lazyRefresh() {
        // Runs refresh only the first time it is called. is_first_show is never reset here.
        if (is_first_show) {
            refresh()
            is_first_show = false
        }
    }

    //刷新此fragment
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(action: ActionHomeRefresh) {
        // Skips refresh while the tab is not visible to the user.
        if (isReady && userVisibleHint)
            refresh()
    }

    override fun initView() {
        super.initView()
        ultraAdapter = HomeSlideAdapter(imgList, activity, functionSlide)
        ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
        bannerAdapter = BannerAdapter(activity, bannerList, functionBanner)
        bannerAdapterP2 = BannerAdapter(activity, bannerListP2, functionBanner)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = superSearchRecyclerAdapter
        }
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The return-to-top button shows only after the list has scrolled more than one
                // screen height.
                requireView().findViewById<ImageView>(R.id.click_return_top).visibility = if (requireView().findViewById<RecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        //点击回到顶部
        requireView().findViewById<ImageView>(R.id.click_return_top).onClick {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        }
    }


    val goodList = mutableListOf<CommonProductData>()
    /**
     * Resets next to an empty string and empties goodList before RefreshAction runs. loadMore
     * leaves both untouched.
     */
    val refresh = {next = ""
        if (goodList.isNotEmpty()) goodList.clear()
        RefreshAction(this)()
    }
    val loadMore = {
        HomeTabOneFragmentLoadMore(this)()
    }
}
