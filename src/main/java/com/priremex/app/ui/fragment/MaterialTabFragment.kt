/*
 * Shows one tab of materials: the items of the chosen material type, under a header row of
 * selectable type tags. Every reload goes through refresh2, which runs RefreshTask. RefreshTask
 * sends no request until onCreateView has set isReady and the fragment is visible. Tapping a tag
 * stores its id in materialID and reloads. getList fetches that type's items on an IO thread,
 * checks on the main thread that the starting activity is still in front, and then replaces the
 * adapter contents.
 */
package com.priremex.app.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.getApi
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.MaterialListData
import com.priremex.app.data_transfer_object.MaterialType.Item
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.MaterialTabRecyclerAdapter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Page kinds held in pageType. RefreshTask loads team types for any value other than
 * TYPE_MATERIAL, and getList compares with the literal 2000, which equals TYPE_TEAM_BUY.
 */
const val TYPE_MATERIAL=1000
const val TYPE_TEAM_BUY=2000

class MaterialTabFragment : BaseFragment() {
    /**
     * Inflated only on first access, and that is also when tagFlowLayout gets set. headerView must
     * therefore be read before initAdapter, or the tag adapter is attached to nothing.
     */
    val headerView by lazy {
        layoutInflater.inflate(R.layout.header_recycler_material_tag, null).apply {
            tagFlowLayout = findViewById(R.id.tag_flow_layout)
        }
    }
    private lateinit var viewModel: ForeshowViewModel
    var tagFlowLayout: TagFlowLayout? = null

    /**
     * Created on first use by MaterialTabFragmentAdapterFactory with this fragment. initView and
     * getList share this one instance.
     */
    val materialTabRecyclerAdapter by lazy(MaterialTabFragmentAdapterFactory(this))
    var tagAdapter: TagAdapter<Item>? = null
    var tagListMutable = mutableListOf<Item>()
    /**
     * onSelected indexes this list by tag position, so it must hold the same items, in the same
     * order, as the list passed to initAdapter.
     */
    var tagList: List<Item> = emptyList()
    var materialID = 0
    /** Loads the type tags (RefreshTask), then the list of the selected tag. */
    val refresh: () -> Unit = RefreshTask(this)
    val refresh2: () -> Unit = refresh
    var all = ""
    var next = 1L
    val loadMore: () -> Unit = MaterialTabFragmentLoadMore(this)

    companion object {
        // Writes the fields directly after construction. Any pageType other than TYPE_MATERIAL
        // makes RefreshTask load the team type list.
        fun newInstance(
            materialID: Int,
            pageType: Int
        ) = MaterialTabFragment().apply {
            this.materialID = materialID
            this.pageType = pageType
        }
    }

    var pageType = 1000

    override fun initView() {
        super.initView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).run {
            //设置渐变色改变颜色
            setColorSchemeColors(
                Color.RED,
                Color.YELLOW,
                Color.BLUE,
                Color.GREEN
            )
            //添加回调事件
            this.setOnRefreshListener(refresh2)
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(activity)
            // The lazy adapter outlives the view, so a recreated view may find it still holding
            // items; the empty placeholder follows its current contents.
            adapter = materialTabRecyclerAdapter.apply {
                if (this.getAllData().isEmpty()) {
                    this.clear()
                    // 添加 empty_view
                    requireView().findViewById<View>(R.id.ll_empty).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.ll_empty).visibility = View.GONE
                }
            }
        }

        refresh2()
    }

    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Despite the name, this is the scroll distance in pixels, not an item index.
                    // With a screen height of 1920px, the return-to-top button shows once the list
                    // has scrolled past 1920px.
                    val firstVisibleItem =
                        requireView().findViewById<RecyclerView>(R.id.recycler_view)
                            .computeVerticalScrollOffset()
                    requireView().findViewById<ImageView>(R.id.click_return_top).visibility =
                        if (firstVisibleItem > commonX.screenHeight)
                            View.VISIBLE else View.GONE
                }
            })
        }
        // Jumps to the first item without animation only when scrolled past one screen, and always
        // hides the button. The scroll listener shows it again after scrolling back down.
        requireView().findViewById<ImageView>(R.id.click_return_top).onClick {
            val isReStart = requireView().findViewById<RecyclerView>(R.id.recycler_view)
                .computeVerticalScrollOffset() > commonX.screenHeight
            if (isReStart) requireView().findViewById<RecyclerView>(R.id.recycler_view)
                .scrollToPosition(0)
            requireView().findViewById<ImageView>(R.id.click_return_top)
                ?.visibility = View.GONE
        }
    }

    var is_first_show = true

    /**
     * Reloads on the first call only, because is_first_show is flipped to false afterwards.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh2()
            is_first_show = !is_first_show
        }
    }

    var isReady = false
    // The arguments live in fields, which a fragment the system recreates with its no-argument
    // constructor would lose; they are kept in the saved state and read back.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            materialID = it.getInt("materialID", materialID)
            pageType = it.getInt("pageType", pageType)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("materialID", materialID)
        outState.putInt("pageType", pageType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // RefreshTask refuses to start before this flag is set, so setUserVisibleHint calls that
        // arrive before the view exists load nothing.
        isReady = true
        return inflater.inflate(R.layout.material_tab_fragment, container, false)
    }

    var currentPosition = 0
    var isLoaded = false
    /**
     * Reloads every time the pager makes this page visible, not only the first time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // 相当于fragment的onResume
        if (userVisibleHint) {
            refresh2()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ForeshowViewModel::class.java)
    }

    fun initAdapter(tabsList: List<Item>) {
        tagAdapter = object : TagAdapter<Item>(tabsList) {
            override fun getView(parent: FlowLayout?, position: Int, t: Item?): View {
                val tv = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.item_view_material_type, parent, false) as TextView
                // Aims for four tags per row. On a 1080px-wide screen where dip(100) is 300px,
                // each tag is at least (1080 - 300) / 4 = 195px wide.
                tv.minWidth = (commonX.screenWidth - requireActivity().dip(100)) / 4
                tv.text = t?.name
                if (t?.select == true) {
                    tv.setTextColor(ContextCompat.getColor(context!!, R.color.dark_red))
                    tv.background = ContextCompat.getDrawable(context!!, R.drawable.bg_pink_corner_3)
                } else {
                    tv.setTextColor(ContextCompat.getColor(context!!, R.color.common_text))
                    tv.background = ContextCompat.getDrawable(context!!, R.drawable.bg_gray_corner_3)
                }
                return tv
            }

            // Moves the single selection to the tapped tag, redraws all tags through
            // notifyDataChanged, and reloads for the new materialID.
            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)

                currentPosition = position
                materialID = tagList[currentPosition].id

                tagList.forEach {
                    it.select = false
                }
                tagList[currentPosition].select = true

                tagAdapter?.apply {
                    this.notifyDataChanged()
                }

                refresh2()
            }
        }
        tagFlowLayout?.apply {
            this.adapter = tagAdapter
        }
    }

    fun getList() {
        val currentActivity = (activity!! as MagicBaseActivity)
        // Team-buy pages with no type chosen (materialID 0) use the endpoint that also takes all.
        // Every other case asks by materialID alone.
        val observable = if (pageType == 2000 && materialID == 0) {
            getApi().getMaterialListCid(materialID, all)
        } else {
            getApi().getMaterialList(materialID)
        }

        // The check runs on the main thread when the response arrives. Throwing sends the stream
        // to the error callback below, so a response for a screen the user has left never touches
        // its views.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            if (commonX.currentActivity != currentActivity) throw Throwable("当前界面已改变")
        }.subscribe({
            // A guest response logs the user out and opens the login screen, leaving the list
            // unchanged.
            if (it.is_guest) {
                ToastUtil.toast(it.message, currentActivity)
                commonX.loginForwardActivity = currentActivity
                // 退出帐户
                currentActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (currentActivity !is HomeActivity)
                    currentActivity.finish()
                // The home screen stays open under the login screen, so its spinner is stopped.
                (currentActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)
                    ?.isRefreshing = false
            } else {
                if (it.status) {
                    if (it.data == null) NLog.e("okhttp:data is null")
                    if (commonX.currentActivity == currentActivity && it.data != null) {
                        currentActivity.hideErrorPage()
                        val data = it.data!! as MaterialListData
                        next = data.next
                        // Replaces rather than appends, so a reload never duplicates items. An
                        // empty result shows the placeholder.
                        materialTabRecyclerAdapter.apply {
                            clear()
                            addAll(data.items)
                            if (this.getAllData().isEmpty()) {
                                this.clear()
                                requireView().findViewById<View>(R.id.ll_empty).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<View>(R.id.ll_empty).visibility = View.GONE
                            }
                        }
                    }
                } else {
                    ToastUtil.toast(it.message, currentActivity)
                }
                // Posted after both a true and a false status, so listeners for ActionStopRefresh
                // stop their own indicators as well.
                MagicBus.post(ActionStopRefresh())
                (currentActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)
                    ?.isRefreshing = false
            }
        }, {
            // Errors, including the one thrown when the activity changed, only stop the spinner,
            // and only while the same activity is still in front.
            if (commonX.currentActivity == currentActivity)
                view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                    ?.isRefreshing = false
        }).addInList(currentActivity.subscriptionList)
    }
}
