/*
 * Shows one home category in the home pager: newInstance puts the category into the arguments, and
 * item reads it back. The first load waits for two signals, the view being set up in initView and
 * the page being visible. Whichever comes second calls refresh2, as long as isLoaded is still
 * false. The lazy header builds the sort chips and marks the current one. The lazy adapter carries
 * that header and hands item clicks, good clicks and load-more to the Search helper classes.
 */
package com.bridenex.agentx.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.base.BaseFragment
import com.bridenex.agentx.ui.activity.TypeActivity
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.ui.adapter.HomeOneAdapter
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * One home category page: its sub-category menu and sort chips in the header, then the
 * category's products (getDtkItemsTab) with load-more. It loads when first shown.
 */
class HomeTabFragment : BaseFragment() {
    /** The category, kept in the arguments so a page the system recreates keeps it too. */
    val item by lazy { arguments?.getSerializable("item") as? CategorieData.Categorie ?: CategorieData.Categorie() }
    /**
     * function indexes this list by position, so a position outside it throws.
     */
    val menuList: MutableList<CategorieData.Item> = ArrayList()
    val goodList: MutableList<CommonProductData> = ArrayList()

    /** Sort code: "1" all, "2" sales, "3" new, "4" commission, "5" and "6" price up and down. */
    var sort = "1"
    var next = ""
    /**
     * isReady turns true only at the end of initView's list setup, so setUserVisibleHint cannot
     * start a load before the list exists.
     */
    var isReady = false
    var isLoaded = false
    var _loading: Boolean
        get() = is_loading
        // is_loading's setter already has the JVM name set_loading.
        @JvmName("set_loadingValue") set(value) {
            is_loading = value
        }

    /**
     * Each chip is lateinit, and refreshSort touches all six views, so it throws if any is still
     * unset; headerView calls it only after its builder has run.
     */
    lateinit var textAll: TextView
    lateinit var textNew: TextView
    lateinit var textSalesCount: TextView
    lateinit var textPrice: TextView
    lateinit var imagePrice: ImageView
    lateinit var textCommissionRate: TextView

    /** A sub-category of the menu opens its product list. */
    val function: (Int) -> Unit = { position ->
        requireActivity().startActivity<TypeActivity>(
            "classify" to menuList[position].id,
            "name" to menuList[position].name,
            "cid" to item.id
        )
    }

    /**
     * Built on first access; the !! throws if the header builder returns null.
     */
    val headerView: View by lazy { HomeTabFragmentHeaderView(this).invoke()!!.also { refreshSort() } }

    val superSearchRecyclerAdapter: HomeOneAdapter by lazy {
        HomeOneAdapter(activity, SearchGoodClick(this)).apply {
            setOnItemClickListener(SearchItemClick(this, this@HomeTabFragment))
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, SearchLoadMore(this@HomeTabFragment))
            addHeader(SearchHeaderView(this@HomeTabFragment))
        }
    }

    /** Loads the first page again, e.g. after a sort change or a pull. */
    fun refresh2() {
        Refresh2TabLoader(this)
    }

    val refresh: () -> Unit = { refresh2() }

    fun loadMore() {
        HomeTabFragmentLoadMore(this).invoke()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home_tab, container, false)

    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            // Two staggered columns, so items of different heights pack without row gaps.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = superSearchRecyclerAdapter
        }
        isReady = true
        // Covers a page that is already visible when its view is made; a page shown later is
        // loaded by setUserVisibleHint.
        if (userVisibleHint && !isLoaded) refresh2()
    }

    override fun initEvent() {
        super.initEvent()
        // Pulling the list reloads through refresh2, the same path as a first load.
        view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { refresh2() }
        requireView().findViewById<TextView>(R.id.click_return_top).onClick { scrollListToTop(it!!) }
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists; isReady then holds the load back until
        // initView repeats the check.
        if (isVisibleToUser && isReady && !isLoaded) refresh2()
    }

    /** Bolds the chip of the current sort. */
    fun refreshSort() {
        listOf(textAll, textNew, textSalesCount, textPrice, textCommissionRate).forEach {
            it.textSize = 14f; it.paint.isFakeBoldText = false
        }
        imagePrice.imageResource = R.mipmap.ss_jg
        // Any code other than 1 to 4 falls to the price chip. For example, sort "6" bolds
        // textPrice, and the line below then swaps in ss_jg_xz.
        when (sort) {
            "1" -> textAll
            "2" -> textSalesCount
            "3" -> textNew
            "4" -> textCommissionRate
            else -> textPrice
        }.apply { textSize = 16f; paint.isFakeBoldText = true }
        if (sort == "5") imagePrice.imageResource = R.mipmap.ss_jg_xz2
        if (sort == "6") imagePrice.imageResource = R.mipmap.ss_jg_xz
    }

    companion object {
        /**
         * The category travels as a Serializable argument, which the lazy item reads back.
         */
        fun newInstance(item: CategorieData.Categorie) = HomeTabFragment().apply {
            arguments = Bundle().apply { putSerializable("item", item) }
        }
    }
}
