/*
 * Shows a paged product list for one sort key, with pull-to-refresh, load-more paging and a
 * back-to-top button. refresh() loads page 1 and replaces the list, and loadMore appends later
 * pages until page passes totalPage. goodList mirrors the adapter's items so a buy button's
 * position can index it. Both an item tap and a buy tap call search() with the item's id and price
 * and a callback. The item-tap callback opens a screen chosen by state.commonProductData, and the
 * buy callback runs selfBuy(), which checks login and authorization before requesting a command
 * and storing it in state.commandData.
 */
package com.priremex.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.getApi
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.adapter.FirstOrderAdapter
import com.priremex.app.ui.widget.TaobaoAuthDialog
import com.priremex.app.util.isPkgInstalled

import kotlinx.android.synthetic.main.fragment_first_order.*

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

class FirstOrderFragment : BaseFragment() {

    /**
     * Sent with every getFirstOrderItem request; newInstance sets it, and onCreate restores it
     * from saved state.
     */
    var sort: String = ""

    companion object {
        fun newInstance(sortValue: String): FirstOrderFragment {
            val f = FirstOrderFragment()
            f.sort = sortValue
            return f
        }
    }

    /**
     * Next page to request: refresh() resets it to 1, and each page that is added moves it on by
     * one.
     */
    var page = 1
    var totalPage = 1
    var numberPerPage = 20
    /**
     * Kept in the same order as the adapter's items, because functionBuy reads it by adapter
     * position.
     */
    val goodList = mutableListOf<CommonProductData>()

    /**
     * adapter
     */
    val fastPurchaseRecyclerAdapter: FirstOrderAdapter by lazy {
        // Lazy, so requireActivity() and functionBuy, which is declared further down, are read
        // only on first use in initView, after construction.
        val adapter = FirstOrderAdapter(requireActivity(), functionBuy)
        adapter.setOnItemClickListener {
            search(adapter.getItem(it).item_id, price = adapter.getItem(it).price) {
                if (!state.commonProductData.is_live()) {
                    requireActivity().startActivity<CommodityActivity>(
                        "isFirstOrder" to true,
                        "from" to state.commonProductData.from
                    )
                } else {
                    requireActivity().startActivity<RecommendProductDetailActivity>(
                        "product_id" to state.commonProductData.product_id
                    )
                }
            }

        }
        adapter.setNoMore(R.layout.no_more)
        // Both callbacks fetch the next page; after pauseMore() a tap on the footer retries the
        // same page, because page was not advanced.
        adapter.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                loadMore.invoke()
            }

            override fun onMoreClick() {
                loadMore.invoke()
            }
        })
        adapter
    }

    fun refresh() {
        refresh_layout?.isRefreshing = true
        set_loading(false)
        page = 1
        // The request uses the page just reset to 1, whatever page a load-more had reached.
        val observable = getApi().getFirstOrderItem(page, sort)
        val activity = requireActivity() as MagicBaseActivity
        activity.showProgressDialog()
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // doOnNext runs only for a value, so the error callback below has to stop the
                // dialog and spinner itself.
                activity.dismissProgressDialog()
                refresh_layout?.isRefreshing = false
            }
            .subscribe({
                // Both lists are cleared and refilled together, so their positions stay aligned.
                goodList.clear()
                goodList.addAll(it.data!!.items)
                fastPurchaseRecyclerAdapter.clear()
                fastPurchaseRecyclerAdapter.addAll(goodList)
                // A short first page means there is nothing more to load; page advances only after
                // a full page.
                if (fastPurchaseRecyclerAdapter.count < numberPerPage) {
                    set_loading(true)
                } else {
                    page++
                }
                // Rounds up: a total of 45 with 20 per page gives (45 + 19) / 20 = 3 pages.
                totalPage = (it.data!!.total + numberPerPage - 1) / numberPerPage
            }, {
                activity.dismissProgressDialog()
                refresh_layout?.isRefreshing = false
                ToastUtil.toast(it.message ?: "", activity)
            })
            .addInList(activity.subscriptionList)
    }

    /**
     * With totalPage 3, pages 1 to 3 raise page to 4, and the next call stops the footer instead
     * of requesting.
     */
    private val loadMore = {
        if (page > totalPage) {
            fastPurchaseRecyclerAdapter.stopMore()
        } else {
            getApi().getFirstOrderItem(page, sort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // goodList is extended alongside the adapter so buy positions keep matching.
                    goodList.addAll(it.data!!.items)
                    fastPurchaseRecyclerAdapter.addAll(it.data!!.items)
                    page++
                }, {
                    // On failure the footer pauses rather than stops, leaving a retry by tap.
                    fastPurchaseRecyclerAdapter.pauseMore()
                })
        }
    }

    /**
     * 点击购买按钮
     */
    val functionBuy: (position: Int) -> Unit = {
        search(
            item_id = goodList[it].item_id,
            price = goodList[it].price
        ) {
            // The buy flow runs only through the search handlers, which receive this callback
            // along with the price.
            selfBuy()
        }
    }

    /**
     * 搜索商品
     */
    private fun search(
        item_id: String,
        price: Int,
        functor: (() -> Unit)? = null
    ) {
        // The same activity, flags, price and callback go to the guard, success and error
        // handlers; the error handler gets an empty callback when none was given.
        val observable = getApi(MagicSource).searchWebView(item_id)
        val activity = requireActivity() as BaseActivity
        activity.showProgressDialog()
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(FirstOrderSearchGuard<SearchData>(activity, false, true, this, price, functor))
            .subscribe(FirstOrderSearchSuccess<SearchData>(activity, false, true, this, price, functor),
                FirstOrderFragmentSearchErrorAction<SearchData>(activity, false, true, this, price, functor ?: {}))
            .addInList(activity.subscriptionList)
    }

    private fun selfBuy() {
        // Without a token the user is sent to the re-login screen with the logout action, and no
        // purchase steps run.
        if (NetSource.token.isEmpty()) {
            requireActivity().startActivity<YuFaDanReLoginActivity>(
                "action" to "logout"
            )
            return
        } else {
            val userProfileData = state.userProfileData
            if (userProfileData.taoke.relation_auth_enabled == 1L &&
                userProfileData.profile.relation_needed == 1L &&
                userProfileData.profile.relation_id <= 0L
            ) {
                // Shown only when all three hold: relation auth is enabled, the profile needs a
                // relation, and relation_id is not positive.
                TaobaoAuthDialog.show(requireActivity())
                return
            }
        }
        // The command is requested only when the package is installed; otherwise a toast says so.
        if (isPkgInstalled(requireActivity(), "com.taobao.taobao")) {
            val command = getApi().getCommand(state.commonProductData)
            val activity = requireActivity() as BaseActivity
            activity.showProgressDialog()
            command
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    activity.dismissProgressDialog()
                }
                .subscribe({
                    // The returned data is stored in shared state; nothing else is done with it
                    // here.
                    it.data.let { data ->
                        state.commandData = data
                    }
                }, {
                    activity.dismissProgressDialog()
                    ToastUtil.toast(it.message ?: "", activity)
                })
                .addInList(activity.subscriptionList)
        } else {
            ToastUtil.toast("您还没有安装淘宝", requireActivity())
        }
    }

    override fun initView() {
        super.initView()
        refresh_layout.setColorSchemeColors(
            Color.RED,
            Color.YELLOW,
            Color.BLUE,
            Color.GREEN
        )
        // Pulling down reruns the full page-1 load.
        refresh_layout.setOnRefreshListener {
            refresh()
        }
        recycler_view.adapter = fastPurchaseRecyclerAdapter
        // Runs after the adapter is attached, so the first page fills the list straight away.
        refresh() //刷新数据
    }

    override fun initEvent() {
        super.initEvent()
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button appears once the list has scrolled more than one screen height, and
                // hides again above that.
                click_return_top.visibility =
                    if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
        })
        //回到顶部
        click_return_top.onClick {
            // The list scrolls back to its first item.
            recycler_view.smoothScrollToPosition(0)
        }
    }

    // The arguments live in fields, which a fragment the system recreates with its no-argument
    // constructor would lose; they are kept in the saved state and read back.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The current value is kept when the key is absent.
        savedInstanceState?.let { sort = it.getString("sort", sort) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("sort", sort)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_first_order, container, false)
    }
}
