/*
 * Shows business articles under a row of type tags, with a paged list and a back-to-top arrow.
 * Loading runs through helper objects (the refresh action, ArticlesReload and the adapter factory)
 * that read and write this fragment's public state: tabs, tabsList, currentPosition, next,
 * isLoaded, businessList and businessAdapter. Loads start when the page becomes visible, when the
 * view is set up, on an ActionBusinessRefresh event, or when a tag is picked. Picking a tag clears
 * the cursor and both lists before loading that type's first page.
 */
package com.priremex.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import com.priremex.app.actions.ActionBusinessRefresh
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.ArticleData
import com.priremex.app.data_transfer_object.BussinessTypeData
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.adapter.BussinessArticleAdapter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.fragment_bussinsee_artcle.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.commonX

class BusinessArticleFragment : BaseFragment() {

    /**
     * Set once the view is inflated; receiveRefresh ignores events before that, when the synthetic
     * view references would not exist yet.
     */
    var isReady = false
    internal var parentView: ViewGroup? = null

    companion object {
        fun newInstance(): BusinessArticleFragment {
            return BusinessArticleFragment()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        parentView = container
        // Registered here but unregistered in onDestroy rather than onDestroyView, so events
        // arrive from first view creation until the fragment itself is destroyed.
        EventBus.getDefault().register(this)
        isReady = true
        return inflater.inflate(R.layout.fragment_bussinsee_artcle, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This can run before onCreateView. Refresh itself checks readiness and whether data is
        // already loaded, so this only forwards each request made while visible.
        if (userVisibleHint) {
            refresh()
        }
    }

    /**
     * The list handed to the TagAdapter in initAdapter; the adapter keeps the list it was built
     * with, so initAdapter must run after this is filled.
     */
    var tabsList: List<BussinessTypeData.Item> = emptyList()
    private var tagAdapter : TagAdapter<BussinessTypeData.Item>? = null

    override fun initView() {
        super.initView()
        task_new.isFocusable = false
        task_new.isFocusableInTouchMode = false
        task_new.layoutManager = LinearLayoutManager(requireActivity())
        // This is the first read of businessAdapter, which creates it through
        // BusinessAdapterFactory. It is attached before refresh so that loaded items have an
        // adapter to go into.
        task_new.adapter = businessAdapter
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        task_new.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {//RecyclerView回滚到顶部视图
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 获取recyclerView的滚动总高度
                val scrollYDistance = recyclerView.computeVerticalScrollOffset()
                // 控件回到顶部箭头显隐
                val maxScrollYDistance = commonX.screenHeight
                // The arrow appears once the list has scrolled more than one screen height: with
                // screenHeight 1920, an offset of 2000 shows it and 1900 hides it.
                if (scrollYDistance > maxScrollYDistance) {
                    click_return_top.visibility = View.VISIBLE
                } else {
                    click_return_top.visibility = View.GONE
                }
            }
        })
        // Tapping the arrow scrolls the list back to the top.
        click_return_top.onClick {
            singleClick(it!!)
        }
    }

    /**
     * Builds the tag adapter over tabsList and attaches it to tag_recycler_view; each tag is a
     * TextView sized so four fit a row and colored by its is_select flag.
     */
    internal fun initAdapter() {
        tagAdapter = object : TagAdapter<BussinessTypeData.Item>(tabsList) {
            override fun getView(parent: FlowLayout?, position: Int, t: BussinessTypeData.Item?): View {
                val view = parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
                    it as LayoutInflater
                   }.inflate(R.layout.item_view_article, parent, false) as TextView
                val lp: ViewGroup.LayoutParams = view.layoutParams
                // For example, screenWidth 1080 px at density 3: dip(48) is 144, so (1080 - 144) /
                // 4 = 234 px; the integer division drops any remainder.
                lp.width = (commonX.screenWidth - requireActivity().dip(48)) / 4 //计算间距
                view.layoutParams = lp

                view.text = t?.name

                if (t?.is_select == true) {
                    view.setTextColor(ContextCompat.getColor(context!!, R.color.dark_red))
                    view.background = ContextCompat.getDrawable(context!!, R.drawable.bg_pink_corner_15)
                } else {
                    view.setTextColor(ContextCompat.getColor(context!!, R.color.common_text))
                    view.background = ContextCompat.getDrawable(context!!, R.drawable.bg_gray_corner_15)
                }
                return view
            }

            // Keeps a single selection: every tab is cleared, then the tab at the tapped position
            // is marked. The position indexes tabs directly, so tabs must be in the same order as
            // the adapter's list.
            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                this@BusinessArticleFragment.currentPosition = position
                for (item in tabs) {
                    item.is_select = false
                }
                this@BusinessArticleFragment.tabs[this@BusinessArticleFragment.currentPosition].is_select = true
                // distinct() makes a new list of the same item objects, so the redraw below picks
                // up the changed is_select flags through those shared objects.
                this@BusinessArticleFragment.tabsList = this@BusinessArticleFragment.tabs.distinct()
                tagAdapter?.notifyDataChanged()

                // Resetting the cursor and clearing both lists makes the load below start at the
                // first page of the new type, with no items left from the previous one.
                next = ""
                this@BusinessArticleFragment.businessList.clear()
                this@BusinessArticleFragment.businessAdapter.clear()

                this@BusinessArticleFragment.articles2()
            }
        }
        tag_recycler_view.adapter = tagAdapter
    }

    /** Loads everything again (the business page's pull to refresh). */
    val refresh2: () -> Unit = {
        isLoaded = false
        refresh()
    }

    /**
     * Loads the user's data, then the article types, then the first page of articles, once, while
     * the page is ready and visible (BusinessArticleFragmentRefreshAction).
     */
    val refresh: () -> Unit = BusinessArticleFragmentRefreshAction(this)

    /**
     * Loads the page of the selected type at `next` and appends it (ArticlesReload).
     */
    val articles: () -> Unit = ArticlesReload(this)

    /**
     * Holds the same items in the same order as businessAdapter; functionClick looks up clicked
     * rows here by position.
     */
    val businessList: MutableList<ArticleData.Item> = mutableListOf()
    val tabs: MutableList<BussinessTypeData.Item> = mutableListOf()
    val businessAdapter by lazy(BusinessAdapterFactory(this))

    //缓存的企业案例
    val saveBusinessList: List<ArticleData.Item> = listOf(
            ArticleData.Item(
                    title = "林小雨",
                    id = 509,
                    create_at = "2020-10-11T14:57:53+08:00",
                    turnTO = "\uD83D\uDC49点击查看",
                    like_count = 13,
                    headUrl = "http://cdn.example/mc/bu1b0e6vbc1cu1o5iefg.jpg",
                    title_content = "如何快速从新代理提高自己，实现月入过万！",
                    url = "https://api.app.example/spa/post/index.html?id=251"
            ),
            ArticleData.Item(
                    title = "陈晨",
                    id = 227,
                    create_at = "2020-11-17T13:52:52+08:00",
                    turnTO = "\uD83D\uDC49点击查看",
                    like_count = 9,
                    headUrl = "http://cdn.example/mc/bupma9evbc1d9a6k3lug.png",
                    title_content = "如何快速新增好友 助你增收",
                    url = "https://api.app.example/spa/post/index.html?id=253"
            ),
            ArticleData.Item(
                    title = "王丽",
                    id = 268,
                    create_at = "2020-10-10T17:15:34+08:00",
                    turnTO = "\uD83D\uDC49点击查看",
                    like_count = 12,
                    headUrl = "http://cdn.example/mc/bu0nn6evbc1cu1o5i340.jpg",
                    title_content = "如何爆单大众消费产品",
                    url = "https://api.app.example/spa/post/index.html?id=248"
            ),
            ArticleData.Item(
                    title = "",
                    id = 325,
                    create_at = "2020-05-25T14:14:05+08:00",
                    turnTO = "\uD83D\uDC49点击查看",
                    like_count = 5,
                    headUrl = "",
                    title_content = "只有男人能创业？宝妈通过淘宝赚钱，带娃事业两不误！",
                    url = "https://api.app.example/spa/post/index.html?id=206"
            ),
            ArticleData.Item(
                    title = "九号线【合伙人】：思远",
                    id = 1693,
                    create_at = "2020-04-12T15:55:18+08:00",
                    turnTO = "\uD83D\uDC49点击查看",
                    like_count = 53,
                    headUrl = "",
                    title_content = "如何吸引新客源，稳住老顾客？",
                    url = "https://api.app.example/spa/post/index.html?id=131"
            )
    )

    var currentPosition = 0
    /**
     * Cleared by refresh2 so that refresh loads again; per refresh's comment, it otherwise loads
     * only once.
     */
    var isLoaded = false
    /**
     * Paging cursor; empty means the first page. ArticlesReloadSuccess sets it from each response.
     */
    var next = ""
    /**
     * Loads the page of the selected type at `next` from the server, as articles does.
     */
    private val articles2: () -> Unit = articles

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveRefresh(action: ActionBusinessRefresh) {
        // Reloads only when the view exists, this page is the visible one, and neither
        // action.isEnd nor action.isBack is set; other events are ignored.
        if (isReady && userVisibleHint && !action.isEnd && !action.isBack) {
            refresh2()
        }
    }

    /**
     * Takes a row position. It stores that item's url in the shared state before opening
     * CommonWebViewActivity, passing the item's title as from, and isArticleSave as true when the
     * profile's ws_enabled is 0. A position outside businessList throws.
     */
    val functionClick: (Int) -> Unit = {
        state.url = businessList[it].url
        AnkoInternals.internalStartActivity(requireActivity(),
                CommonWebViewActivity::class.java,
                arrayOf("from" to businessList[it].title,
                        "isArticleSave" to (state.userProfileData.profile.ws_enabled == 0))
        )
    }

}
