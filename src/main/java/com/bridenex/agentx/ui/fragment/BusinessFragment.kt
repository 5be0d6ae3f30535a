/*
 * Builds a screen with pull-to-refresh over a day-task list, a new-task list, a row of article
 * tags and a list of business articles. initView creates the adapters, wires the lists, header
 * clicks and swipe refresh, then starts a first load through refresh2. A full reload posts
 * ActionTaskDay on MagicBus, clears the tags, `next` and the articles, then runs `articles`. A tag
 * click keeps the tags, clears only `next` and the articles, then runs `articles2`. The lists,
 * adapters and `next` are fields that the load function objects reach through the fragment passed
 * to them.
 */
package com.bridenex.agentx.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionChangeTab
import com.bridenex.agentx.actions.ActionTaskDay
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.ArticleData
import com.priremex.app.data_transfer_object.BussinessTypeData
import com.priremex.app.data_transfer_object.TaskData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.CommonWebViewActivity
import com.bridenex.agentx.ui.adapter.ArticleTagAdapter
import com.bridenex.agentx.ui.adapter.BussinessArticleAdapter
import com.bridenex.agentx.ui.adapter.NewTaskAdapter
import com.priremex.app.ui.adapter.TaskDayAdapter
import com.priremex.app.ui.widget.NoScrollLinearLayoutManger

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.support.v4.onRefresh
import org.jetbrains.anko.toast

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.onAction

class BusinessFragment : BaseFragment() {

    companion object {
        fun newInstance() = BusinessFragment()
    }

    //是否首次显示
    var is_first_show: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_business, container, false)
    }

    override fun initView() {
        super.initView()
        // Property initializers run when the fragment is constructed, so functionGetDay and
        // functionShare are already set when this adapter receives them.
        taskDayAdapter = TaskDayAdapter(activity, taskDayList, functionGetDay,functionShare)
        bussinessAdapter = BussinessArticleAdapter(activity, bussinessList, { position ->
            state.url = bussinessList[position].url
            val from = bussinessList[position].title
            AnkoInternals.internalStartActivity(requireActivity(), CommonWebViewActivity::class.java, arrayOf("from" to from))
        })
        // When a tag is clicked, only that tag is marked selected. For example, clicking position
        // 2 of 4 tags leaves only tabs[2].is_select true. The tag row is then redrawn, and the
        // article list is emptied and reloaded through articles2.
        articleTagAdapter = ArticleTagAdapter(context,tabs) { position ->
            currentPosition = position
            //更新列表点击效果
            tabs.forEach { item ->
                item.is_select = false
            }
            tabs[currentPosition].is_select = true
            articleTagAdapter?.notifyDataSetChanged()
            next = ""
            bussinessList.clear()
            articles2()
        }

        val recyclerView_newTask = requireView().findViewById<RecyclerView>(R.id.task_new)
        val layoutManager2 = LinearLayoutManager(activity)
        layoutManager2.orientation = LinearLayoutManager.VERTICAL
        recyclerView_newTask.layoutManager = layoutManager2
        //设置焦点
        recyclerView_newTask.isFocusable = false
        recyclerView_newTask.isFocusableInTouchMode = false
        // Reading newTaskAdapter here is its first access, so the lazy block builds it now with
        // the current activity.
        recyclerView_newTask.adapter = newTaskAdapter

        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        // 设置菊花颜色
        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // 设置下拉刷新监听
        refreshLayout.onRefresh {
            refresh()
        }

        initHeader()
        // The spinner is turned on by hand because a first load started in code does not trigger
        // onRefresh.
        refreshLayout.isRefreshing = true
        refresh2()
    }

    fun initHeader() {

        val recyclerView_taskDay = requireView().findViewById<RecyclerView>(R.id.task_day)
        val manger = NoScrollLinearLayoutManger(activity)
        manger.orientation = LinearLayoutManager.VERTICAL
        recyclerView_taskDay.layoutManager = manger

        recyclerView_taskDay.adapter = taskDayAdapter

        val llHeader = requireView().findViewById<LinearLayout>(R.id.ll_header)
        img_tuan_zhang = llHeader.findViewById(R.id.img)
        llImg = llHeader.findViewById(R.id.ll_img)
        llTaskDay = llHeader.findViewById(R.id.ll_task_day)
        val recyclerview = requireView().findViewById<RecyclerView>(R.id.tag_recycler_view)
        recyclerview.adapter = articleTagAdapter
        // The new-task, business-school and phrases row is A's own (P's page uses its tab bar), so A shows it.
        requireView().findViewById<View>(R.id.ll_business_tabs).visibility = View.VISIBLE
        // The tab change is only posted on MagicBus, and whichever subscriber handles
        // ActionChangeTab(1) performs it.
        requireView().findViewById<TextView>(R.id.tv_all).onClick {
            MagicBus.post(ActionChangeTab(1))
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_new).onClick {
            // onClick hands over a nullable View, so `!!` asserts it before the clicked view and
            // this fragment are passed to the header handler.
            HeaderNewTaskClick(it!!, this@BusinessFragment).onClick()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_bussiness).onClick {
            HeaderBusinessSchoolClick(it!!, this@BusinessFragment).onClick()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_common).onClick {
            HeaderCommonWordClick(it!!, this@BusinessFragment).onClick()
        }
        llTaskDay.onClick { HeaderTaskDayClick(it!!, this@BusinessFragment).onClick() }

    }

    override fun initEvent() {
        super.initEvent()
        onAction(TasksLoadFunction(this))
        // The swipe gesture stays enabled only while the app bar is fully expanded. At offset 0 it
        // is on, and at offset -120 (partly collapsed) it is off, so a downward drag scrolls the
        // app bar instead of refreshing.
        requireView().findViewById<AppBarLayout>(R.id.layout_appbar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            // 只有滑到顶部时才允许下拉刷新
            if (verticalOffset >= 0) {
                refreshLayout.isEnabled = true
            } else {
                refreshLayout.isEnabled = false
            }
        })
    }

    /**
     * These three are assigned in initHeader, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var img_tuan_zhang: ImageView
    lateinit var llImg: LinearLayout
    lateinit var llTaskDay:LinearLayout
    //正在执行流程
    var taskDayAdapter: TaskDayAdapter? = null
    /**
     * TaskDayAdapter receives this same list object, so it is changed in place and the adapter is
     * then notified.
     */
    val taskDayList: MutableList<TaskData.Data> = mutableListOf()

    //时间表是否查看
    val functionGetDay:(Int)->Unit={
        position ->
        if (taskDayList[position].model == "0"){
            taskDayList[position].model = "1"
        }

        taskDayAdapter!!.notifyDataSetChanged()
    }

    val functionShare:(Int)->Unit={
        position ->
        requireActivity().toast("share")
    }
    //广告
    internal val newTaskAdapter: NewTaskAdapter by lazy {
        NewTaskAdapter(activity,functionGet)
                .apply { setOnItemClickListener { } }
    }
    //广告回调
    val functionGet:(Int)->Unit= { position ->
        when(taskNewList[position].model){
            "" -> {}
            "0" -> {}
            "1" -> {}
            "2" -> {}
        }

    }

    internal var bussinessAdapter: BussinessArticleAdapter? = null
    var currentPosition = 0
    internal val bussinessList: MutableList<ArticleData.Item> = mutableListOf()
    /**
     * `next` is cleared every time bussinessList is cleared, in refresh, in refresh2 and on a tag
     * click.
     */
    internal var next: String = ""
    var articleTagAdapter: ArticleTagAdapter? = null
    val tabs: MutableList<BussinessTypeData.Item> = mutableListOf()

    val taskNewList: MutableList<TaskData.Data> = mutableListOf()

    /**
     * Only the first call loads. After that, is_first_show stays false and later calls do nothing.
     */
    fun lazyRefresh(){
        if (is_first_show){
            refresh()
            is_first_show = false
        }
    }

    /**
     * 重新加载view
     */
    val refresh2: () -> Unit =   {
        MagicBus.post(ActionTaskDay())
        tabs.clear()
        next = ""
        bussinessList.clear()
        articles()
    }
    /**
     * 下拉刷新
     */
    val refresh: () -> Unit = {
        MagicBus.post(ActionTaskDay())
        tabs.clear()
        next = ""
        bussinessList.clear()
        articles()
    }

    /**
     * 获取文章列表
     */
    val articles: () -> Unit = ArticlesLoadFunction(this)

    /**
     * tab 点击执行
     */
    val articles2: () -> Unit = Articles2LoadFunction(this)


}
