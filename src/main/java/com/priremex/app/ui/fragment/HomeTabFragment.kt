/*
 * Shows one home-page category tab as a two-column staggered product grid, with a header holding
 * the category's subcategory menu and sort controls. Loading goes through the refresh and loadMore
 * lambdas, which helper classes build from this fragment; refresh2 clears isLoaded and then calls
 * refresh. Refreshes start from initView, from setUserVisibleHint when the tab becomes visible,
 * and from ActionHomeRefresh events over EventBus once the view exists and the tab is visible.
 * selfBuy checks login and relation authorization before it requests a command for
 * state.commonProductData, and routes the result through guard, success and error handlers.
 */
package com.priremex.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.priremex.app.R
import com.priremex.app.actions.ActionHomeRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.getApi
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.TypeActivity
import com.priremex.app.ui.adapter.HomeMidMenuOtherAdapter
import com.priremex.app.ui.adapter.HomeOneAdapter
import com.priremex.app.ui.widget.TaobaoAuthDialog
import kotlinx.android.synthetic.main.fragment_home_tab.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.textColorResource
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeTabFragment : BaseFragment() {

    /**
     * Set in onCreateView; until then onRefresh ignores every ActionHomeRefresh event.
     */
    var isReady = false

    /**
     * refresh2 sets this to false before it calls refresh.
     */
    var isLoaded = false

    /**
     * The page's category, kept in the arguments so a fragment the system recreates keeps it too.
     */
    val item by lazy { arguments?.getSerializable("item") as? CategorieData.Categorie ?: CategorieData.Categorie() }

    //排序方式
    var textAll: TextView? = null
    /**
     * Like textAll, these sort views may stay null; refreshSort uses safe calls, so any view that
     * is not set is skipped.
     */
    var textNew: TextView? = null
    var textSalesCount: TextView? = null
    var textCommissionRate: TextView? = null
    var textPrice: TextView? = null
    var imagePrice: ImageView? = null

    /**
     * Filled from item.children the first time headerView is built; the index that the menu
     * adapter passes to function indexes into this list.
     */
    val menuList = mutableListOf<CategorieData.Item>()

    //    综合排序（综合）0 、最新排序  1 、 销量排序 2 、 佣金降序 4、 价格升序 5、 价格降序 6
    var sort = "0"

    var next = ""

    /**
     * Inflated against recycler_view's parent without attaching, so the first access must come
     * after the fragment's view exists. Being lazy, the menu list is filled and its adapter built
     * only once.
     */
    val headerView: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.layout_home_header, recycler_view.parent as ViewGroup, false)
            .apply {
                menuList.addAll(item.children)
                findViewById<RecyclerView>(R.id.menu_list_view).run {
                    // Subcategories are laid out five per row.
                    layoutManager = GridLayoutManager(activity, 5)
                    adapter = HomeMidMenuOtherAdapter(activity, menuList, function)
                }
                findViewById<TextView>(R.id.text_all).let { allView ->
                    allView.onClick {
                        // ignore clicks that follow the last one within a second
                        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            ViewX.touchViewId = allView.id
                            ViewX.touchTime = System.currentTimeMillis()
                            //        发生过改变，才请求
                            if (sort != "0") {
                                sort = "0"
                                refreshSort()
                                // Uses refresh2 rather than refresh, so isLoaded is cleared before
                                // the reload.
                                refresh2.invoke()
                            }
                        }
                    }
                }
            }
    }

    //跳转
    val function: (Int) -> Unit = {
        AnkoInternals.internalStartActivity(
            requireActivity(), TypeActivity::class.java, arrayOf<Pair<String, Any?>>(
                "classify" to menuList[it].id,
                "name" to menuList[it].name,
                "cid" to item.id
            )
        )
    }

    /**
     * Built once, on first use, by a factory given this fragment.
     */
    val superSearchRecyclerAdapter by lazy {
        HomeTabFragmentSuperSearchAdapterFactory(this).invoke()
    }

    /**
     * Lets lazyRefresh refresh only on its first call.
     */
    var is_first_show = true

    val goodList = mutableListOf<CommonProductData>()

    //刷新
    val refresh: () -> Unit = HomeTabFragmentRefresh(this)

    //更新数据
    val refresh2: () -> Unit = {
        isLoaded = false
        refresh()
    }

    //加载更多
    val loadMore: () -> Unit = HomeTabFragmentLoadMore(this)

    companion object {
        // The category goes into the arguments under "item", the key the item property reads back.
        fun newInstance(item: CategorieData.Categorie) = HomeTabFragment().apply {
            arguments = Bundle().apply { putSerializable("item", item) }
        }
    }

    fun selfBuy() {
        // With no token, the user goes to the re-login screen with action "logout", and no request
        // is made.
        if (NetSource.token.isEmpty()) {
            AnkoInternals.internalStartActivity(
                requireActivity(), YuFaDanReLoginActivity::class.java,
                arrayOf<Pair<String, Any?>>("action" to "logout")
            )
            return
        }

        val userProfileData = state.userProfileData

        // The authorization dialog appears only when all three hold: authorization is enabled, the
        // profile needs a relation, and relation_id is zero or less; otherwise the request goes
        // ahead.
        if (userProfileData.taoke.relation_auth_enabled == 1L) {
            if (userProfileData.profile.relation_needed == 1L) {
                if (userProfileData.profile.relation_id <= 0L) {
                    TaobaoAuthDialog.show(requireActivity())
                    return
                }
            }
        }

        val command = getApi().getCommand(state.commonProductData)

        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException.
        with(requireActivity() as BaseActivity) {
            showProgressDialog()
            // The request runs on the IO scheduler, and guard, success and error are delivered on
            // the main thread; the subscription joins subscriptionList.
            command.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(SelfBuyGuard<CommandData>(this, true, this@HomeTabFragment))
                .subscribe(SelfBuySuccess<CommandData>(this, true, this@HomeTabFragment), SelfBuyError<CommandData>(this, true, this@HomeTabFragment))
                .addInList(subscriptionList)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCreateView runs again each time the view is recreated, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        isReady = true
        return inflater.inflate(R.layout.fragment_home_tab, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistered only in onDestroy, so the fragment keeps getting events while its view is
        // destroyed; onRefresh still checks isReady and visibility.
        EventBus.getDefault().unregister(this)
    }

    /**
     * After the first call, this does nothing.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh.invoke()
            is_first_show = false
        }
    }

    override fun initView() {
        super.initView()
        // Products fill two vertical columns.
        recycler_view.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recycler_view.adapter = superSearchRecyclerAdapter
        // setUserVisibleHint also calls refresh when the tab becomes visible, so refresh can run
        // twice near creation.
        refresh.invoke()
    }

    override fun initEvent() {
        super.initEvent()

        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The return-to-top button appears once the list has scrolled past one screen
                // height and hides again above that.
                click_return_top.visibility = if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })

        click_return_top.onClick {
            // ignore clicks that follow the last one within a second
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_return_top.id
                ViewX.touchTime = System.currentTimeMillis()
                // Uses the same one-second debounce as the sort header.
                recycler_view.smoothScrollToPosition(0)
            }
        }

    }

    /**
     * Delivered on the main thread because the handler starts loads that update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(action: ActionHomeRefresh) {
        // Only a created, visible tab reloads, which keeps hidden tabs from each making a request.
        if (isReady && userVisibleHint) {
            refresh2.invoke()
        }
    }

    /**
     * Every control is first reset to grey and the plain price icon, then the control for sort is
     * highlighted. For "5", price turns red with ss_jg_xz2, and for "6" with ss_jg_xz. For "3" or
     * any other value, everything stays grey.
     */
    private fun refreshSort() {
        textAll?.let {
            it.textColorResource = R.color.text_grey
        }
        textNew?.let {
            it.textColorResource = R.color.text_grey
        }
        textSalesCount?.let {
            it.textColorResource = R.color.text_grey
        }
        textPrice?.let {
            it.textColorResource = R.color.text_grey
        }
        textCommissionRate?.let {
            it.textColorResource = R.color.text_grey
        }
        imagePrice?.let {
            it.imageResource = R.mipmap.ss_jg
        }

        when (sort) {
            "0" -> {
                //综合
                textAll?.let {
                    it.textColorResource = R.color.red
                }
            }
            "1" -> {//最新
                textNew?.let {
                    it.textColorResource = R.color.red
                }
            }
            "2" -> {//销量
                textSalesCount?.let {
                    it.textColorResource = R.color.red
                }
            }
            "4" -> {//佣金
                textCommissionRate?.let {
                    it.textColorResource = R.color.red
                }
            }
            "5" -> {
                textPrice?.let {
                    it.textColorResource = R.color.red
                }
                imagePrice?.let {
                    it.imageResource = R.mipmap.ss_jg_xz2
                }
            }
            "6" -> {

                textPrice?.let {
                    it.textColorResource = R.color.red
                }
                imagePrice?.let {
                    it.imageResource = R.mipmap.ss_jg_xz
                }
            }
        }
    }

    /**
     * Each time the tab becomes visible, this calls refresh, not refresh2, so isLoaded is left as
     * it is.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (userVisibleHint) {
            refresh.invoke()
        }
    }
}
