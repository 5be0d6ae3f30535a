/*
 * Shows one tab of a JD product list with pull-to-refresh, load-more, sort highlighting and a
 * self-buy flow. The fragment holds the shared state: the paging cursor next, the sort fields,
 * cid, eliteId and goodList. Helper objects built with this fragment read and change that state:
 * JdHomeTabRefresh, JdHomeTabReload, JdHomeTabLoadMore and SuperSearchAdapterCreator. newInstance
 * writes cid and eliteId into the arguments and onCreate reads them back, so both are set before
 * initView runs. refresh runs on every resume and whenever the tab becomes visible. selfBuy
 * requests a promotion and hands the result to the SelfBuy action classes.
 */
package com.priremex.app.ui.jd.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * These key strings match the literals that newInstance and onCreate use for the same arguments.
 */
const val PARAM = "cid"
const val PARAM_ELITE_OTHER = "eliteId"

class JdHomeTabFragment : BaseFragment() {

    internal var isReady = false

    internal var isLoaded = false

    internal var next = ""

    /**
     * The default matches the first branch of refreshSort, so the sales-count label starts
     * highlighted, with sort descending.
     */
    internal var sort_name = "inOrderCount30DaysSku"

    internal var sort = "desc"

    internal var cid = ""

    /**
     * The adapter callbacks in SuperSearchAdapterCreator index this list by row position i.
     */
    internal val goodList: MutableList<CommonProductData> = mutableListOf()

    internal var eliteId = ""

    internal var mHandler = Handler(Looper.getMainLooper())

    /**
     * These stay null until something assigns them; refreshSort uses safe calls, so it does
     * nothing to unassigned views.
     */
    internal var textSalesCount: TextView? = null
    internal var textPrice: TextView? = null
    internal var textCommissionRate: TextView? = null
    internal var imagePrice: ImageView? = null

    /**
     * Built on first access; the adapter's header ItemView returns this same instance.
     */
    val headerView: View by lazy(JdHomeTabHeaderView(this))

    /**
     * The first access builds the adapter, which also adds the header; initView relies on this
     * before it removes the header.
     */
    internal val superSearchRecyclerAdapter: ClassfiedNewRecyclerAdapter by lazy(SuperSearchAdapterCreator(this))

    /**
     * Runs from onResume and whenever setUserVisibleHint sees the tab as visible.
     */
    internal val refresh: () -> Unit = JdHomeTabRefresh(this)

    /**
     * The swipe-to-refresh listener set in initView calls this one.
     */
    internal val refresh2: () -> Unit = JdHomeTabReload(this)

    /**
     * The adapter's more listener calls this only while next is non-empty.
     */
    internal val loadMore: () -> Any = JdHomeTabLoadMore(this)

    companion object {
        // cidValue is stored as a string, so 42L becomes "42"; onCreate reads it back under the
        // same key.
        fun newInstance(cidValue: Long, eliteId: String): JdHomeTabFragment {
            val f = JdHomeTabFragment()
            val bd = Bundle()
            bd.putString("cid", "" + cidValue)
            bd.putString("eliteId", eliteId)
            f.arguments = bd
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key gives "", which is the field's default anyway.
            cid = it.getString("cid", "")
            eliteId = it.getString("eliteId", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set as the view is inflated, before initView runs on it.
        isReady = true
        return inflater.inflate(R.layout.fragment_jd_home_tab, container, false)
    }

    /**
     * Without a token, the user is sent to the login screen and no request is made. Otherwise a
     * progress dialog shows, the request runs on the io scheduler and its result comes back on the
     * main thread. SelfBuyStateCheckAction throws if the user has left the activity, and that
     * error goes to SelfBuyFailureAction.
     */
    internal fun selfBuy(goods_id: String, coupon_url: String) {
        if (NetSource.token.isEmpty()) {
            requireActivity().startActivity<YuFaDanReLoginActivity>()
            return
        }

        val observable: Observable<ResponseWrapper<CommandData>> = api.getJdPromotion(goods_id, coupon_url)
        val activity = requireActivity() as BaseActivity
        activity.showProgressDialog()
        val subscribe: Subscription = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(SelfBuyStateCheckAction<CommandData>(activity, true, this))
            .subscribe(
                SelfBuySuccessAction<CommandData>(activity, true, this),
                SelfBuyFailureAction<CommandData>(activity, true, this)
            )
        // Adding the subscription to the activity's list ties it to that activity.
        subscribe.addInList(activity.subscriptionList)
    }

    internal fun openJd(short_url: String) {

        val attachParameter = KeplerAttachParameter()

        val openAppAction = object : OpenAppAction {
            override fun onStatus(
                status: Int,
                url: String?
            ) {
                // Once the jump is under way, the page is shown in a WebView whether or not the JD app opened
                if (status != OpenAppAction.OpenAppAction_start) {
                    openJdWebView(short_url)
                }
            }
        }

        KeplerApiManager.getWebViewService().openAppWebViewPage(
            requireActivity(), short_url,
            attachParameter, openAppAction
        )
    }

    internal fun openJdWebView(short_url: String) {
        // Only isSecKill travels in the intent; the URL goes through the shared state object, so
        // it must be assigned before the activity starts.
        state.url = short_url
        requireActivity().startActivity<CommonWebViewActivity>("isSecKill" to true)
    }

    override fun initView() {
        super.initView()

        // This local shadows the refresh field; the swipe listener calls refresh2, not refresh.
        val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        if (eliteId == "g") refresh.setBackgroundColor(Color.parseColor("#0168ED"))
        else refresh.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
        refresh.setColorSchemeColors(-0x10000, -0x100, -0xffff01, -0xff0100)
        refresh.setOnRefreshListener { refresh2() }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context).apply {
            orientation = RecyclerView.VERTICAL
        }
        val mAdapter = superSearchRecyclerAdapter
        // When eliteId is "g", the header added by SuperSearchAdapterCreator is removed, to match
        // the blue background set above.
        if (eliteId == "g") mAdapter.removeAllHeader()
        recyclerView.adapter = mAdapter
    }

    override fun initEvent() {
        super.initEvent()

        // The back-to-top button shows once the list is scrolled past one screen height
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Recomputed on every scroll: the button shows while the scroll offset is
                    // larger than commonX.screenHeight, and hides again once the offset drops back
                    // to it or below.
                    requireView().findViewById<ImageView>(R.id.click_return_top).visibility =
                        if (requireView().findViewById<RecyclerView>(R.id.recycler_view)
                                .computeVerticalScrollOffset()
                            > commonX.screenHeight
                        ) View.VISIBLE else View.GONE
                }
            })
        val clickReturnTop = requireView().findViewById<ImageView>(R.id.click_return_top)
        clickReturnTop.onClick {
            // Clicks within a second of the last one are ignored
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = clickReturnTop.id
                ViewX.touchTime = System.currentTimeMillis()
                requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        }
    }

    /**
     * Resets all three labels to grey and the price icon to ss_jg, then highlights the active
     * sort. For example, sort_name "price" with sort "asc" turns the price label red and shows
     * ss_jg_xz; any other sort value shows ss_jg_xz2. An unknown sort_name leaves everything grey.
     */
    internal fun refreshSort() {
        textSalesCount?.textColorResource = R.color.text_grey
        textPrice?.textColorResource = R.color.text_grey
        textCommissionRate?.textColorResource = R.color.text_grey
        imagePrice?.imageResource = R.mipmap.ss_jg

        when (sort_name) {
            "inOrderCount30DaysSku" -> {
                textSalesCount?.textColorResource = R.color.red
            }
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
        }
    }

    override fun onResume() {
        super.onResume()
        // When the tab is also made visible, refresh may run twice in a row.
        refresh()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            refresh()
        }
    }

}
