/*
 * Runs one PDD category tab: a single-column list fed by the lazily built adapter, a sort header
 * above it, and a self-buy action that requests a promotion link. Loading is split into three
 * tasks built with this fragment. refresh runs on every onResume and on every visible hint,
 * refresh2 answers a pull on the list, and loadMore is kept for paging. The paging and search
 * fields are internal, so helpers that receive this fragment can reach them. selfBuy sends
 * search_id with its request.
 */
package com.priremex.app.ui.pdd.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.textColorResource
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * One PDD category tab of PddHomeActivity (the category comes in the page's arguments
 * when it is created): getPddCatGood pages sorted by sort (PDD sort_type: 0 all, 6 sales, 3/4 price up/down,
 * 2 commission), with the sort header, share (auth gate) and self-buy in the PDD app.
 */
class PddHomeTabFragment : BaseFragment() {
    /**
     * Falls back to an empty Categorie when the arguments are missing or hold another type, so a
     * bad argument gives an empty category rather than a cast failure.
     */
    val item by lazy { arguments?.getSerializable("item") as? CategorieData.Categorie ?: CategorieData.Categorie() }
    internal var isReady = false
    internal var isLoaded = false
    internal var next = ""
    internal var list_id = ""
    internal var search_id = ""
    /**
     * Starts at "0", so the first refreshSort marks the All label.
     */
    internal var sort = "0"
    internal val goodList: MutableList<CommonProductData> = mutableListOf()

    /**
     * The labels are nullable and refreshSort uses safe calls, so marking them before the header
     * has set them changes nothing.
     */
    internal var textAll: TextView? = null
    internal var textSalesCount: TextView? = null
    internal var textPrice: TextView? = null
    internal var imagePrice: ImageView? = null
    internal var textCommissionRate: TextView? = null

    /**
     * HeaderViewBuilder serves as the lazy initializer, so the header is built once, on first
     * access.
     */
    val headerView: View by lazy(HeaderViewBuilder(this))
    internal val superSearchRecyclerAdapter: ClassfiedNewRecyclerAdapter by lazy(SuperSearchAdapterProvider(this))
    internal val refresh = RefreshTask(this)
    internal val refresh2: () -> Unit = Refresh2Task(this)
    internal val loadMore = LoadMoreTask(this)

    companion object {
        fun newInstance(item: CategorieData.Categorie) = PddHomeTabFragment().apply {
            arguments = Bundle().apply { putSerializable("item", item) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before inflating, so isReady is already true while the layout is created.
        isReady = true
        return inflater.inflate(R.layout.fragment_jd_home_tab, container, false)
    }

    /** Buys goods_id in the PDD app through its promotion link; without a token, opens the login. */
    internal fun selfBuy(goods_id: String) {
        // Without a token, the login screen opens with no extras, and no dialog or request is
        // started.
        if (NetSource.token.isEmpty()) {
            AnkoInternals.internalStartActivity(requireActivity(), YuFaDanReLoginActivity::class.java, arrayOf())
            return
        }
        val activity = requireActivity() as MagicBaseActivity
        // The dialog opens before the request; nothing in this method closes it.
        activity.showProgressDialog()
        // The request runs on the io scheduler and delivers on the main thread.
        // CurrentActivityGuard sees each reply before the success or error action, and the
        // subscription is kept in the activity's subscriptionList.
        api.getPddPromotion(goods_id, search_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(CurrentActivityGuard(activity, true, this))
            .subscribe(SelfBuySuccessAction(activity, true, this), SelfBuyErrorAction<CommandData>(activity, true, this))
            .addInList(activity.subscriptionList)
    }

    override fun initView() {
        super.initView()
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // A pull calls refresh2, not the refresh that onResume uses.
        refreshLayout.setOnRefreshListener(PddHomeTabRefreshListener(refresh2))
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = superSearchRecyclerAdapter
        }
        // The sort labels are the header's views, so the header is built before they are marked.
        headerView.run { refreshSort() }
    }

    override fun initEvent() {
        super.initEvent()
        val returnTop = requireView().findViewById<ImageView>(R.id.click_return_top)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The return-top button shows once the list is scrolled more than one screen
                // height, e.g. at an offset of 2000 against a screenHeight of 1920.
                returnTop.visibility = if (recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        returnTop.onClick { returnTop.scrollToTopOnSingleClick(this@PddHomeTabFragment) }
    }

    /** Greys every sort label, then marks the one of sort red (the price arrow shows its direction). */
    internal fun refreshSort() {
        // Only four labels are reset; this tab has no New label.
        listOf(textAll, textSalesCount, textPrice, textCommissionRate).forEach { it?.textColorResource = R.color.text_grey }
        imagePrice?.imageResource = R.mipmap.ss_jg
        // Only 0, 6, 2, 3 and 4 mark a label; any other code leaves all of them grey. For sort
        // "4", textPrice turns red and the arrow becomes ss_jg_xz2.
        when (sort) {
            "0" -> textAll?.textColorResource = R.color.red
            "6" -> textSalesCount?.textColorResource = R.color.red
            "2" -> textCommissionRate?.textColorResource = R.color.red
            "3", "4" -> {
                textPrice?.textColorResource = R.color.red
                imagePrice?.imageResource = if (sort == "3") R.mipmap.ss_jg_xz else R.mipmap.ss_jg_xz2
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so coming back to this tab invokes refresh again.
        refresh.invoke()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint is checked after super has stored it, and refresh runs each time the tab is
        // reported visible.
        if (userVisibleHint) refresh.invoke()
    }
}
