/*
 * Lists team or system notices in one tab. The whole list is refreshed on demand, and further
 * pages are appended through NoticesLoadMore when the footer shows. Each tab has its own cursor,
 * next or sysNext; refresh seeds it from the first page and the load-more handlers advance it.
 * Refresh runs on first show, on pull-to-refresh and on each ActionNoticeArrived or
 * ActionNoticeRefresh. A click opens a link, runs a search, or fetches a product or a material,
 * depending on the notice type.
 */
package com.priremex.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionNoticeArrived
import com.priremex.app.actions.ActionNoticeOpened
import com.priremex.app.actions.ActionNoticeRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.Material
import com.priremex.app.data_transfer_object.NoticeItemData
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.data_transfer_object.TeamNotice
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.adapter.NoticesRecyclerAdapter
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * The notices of one tab of NoticesActivity: position 0 team notices, any other system notices; paged by NoticesLoadMore.
 */
class NoticesFragment(var position: Int = 0) : BaseFragment() {
    /**
     * Team-notice cursor. It starts at 1, and refresh replaces it with the first page's next.
     */
    var next = 1
    /**
     * System-notice cursor. It starts at 0 and is set the same way for any position other than 0.
     */
    var sysNext = 0
    val loadMore: () -> Unit = NoticesLoadMore(this)

    /**
     * Created on first access, which initView triggers when it binds the recycler view.
     */
    val adapter: NoticesRecyclerAdapter by lazy {
        NoticesRecyclerAdapter(context).apply {
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                // Showing the more footer loads the next page, while tapping it does nothing.
                override fun onMoreShow() = loadMore()
                override fun onMoreClick() {}
            })
            setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                // The notice at the tapped position is read from this adapter and passed to click.
                override fun onItemClick(position: Int) = ViewX.onSingleClick { click(getItem(position)) }
            })
        }
    }

    /**
     * Loads the first page of this tab's notices and replaces the list. The spinner is shown first
     * and cleared by whichever callback runs. The guard turns a reply for a stale activity into an
     * error, which NoticesErrorHandler handles.
     */
    val refresh: () -> Unit = {
        val thisActivity = requireActivity() as BaseActivity
        val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        swipe.isRefreshing = true
        set_loading(false)
        (if (position == 0) api.getTeamNotices() else api.getSystemNotices())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(NoticesActivityGuard<TeamNotice>(thisActivity, true, this, this))
            .subscribe({ response: ResponseWrapper<TeamNotice> ->
                swipe.isRefreshing = false
                // Guests are sent to re-login and this activity always closes, unlike the
                // load-more handlers, which keep HomeActivity open.
                if (response.is_guest) {
                    ToastUtil.toast(response.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    thisActivity.finish()
                } else if (response.status) {
                    thisActivity.hideErrorPage()
                    // Null data leaves the current list in place. Otherwise clear and addAll swap
                    // in the new page.
                    response.data?.let { data ->
                        adapter.clear()
                        adapter.addAll(data.items)
                        // Example: on the system tab (position 1), a page with next 2 sets sysNext
                        // to 2 and leaves next unchanged.
                        if (position == 0) next = data.next else sysNext = data.next
                    }
                } else {
                    // A failed status only shows a toast; the list and cursors stay as they were.
                    ToastUtil.toast(response.message, thisActivity)
                }
            }, {
                swipe.isRefreshing = false
                NoticesErrorHandler<TeamNotice>(thisActivity, true, this, this).call(it)
            })
            .addInList(thisActivity.subscriptionList)
    }

    /**
     * This flag is not part of the saved state, so a recreated fragment refreshes again on its
     * first show.
     */
    var is_first_show = true

    /** Only the first call refreshes (NoticesViewPagerAdapter calls it each time the page becomes the shown one). */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh()
            is_first_show = false
        }
    }

    // The arguments live in fields, which a fragment the system recreates with its no-argument
    // constructor would lose; they are kept in the saved state and read back.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { position = it.getInt("position", position) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.notices_fragment, container, false)

    override fun initView() {
        super.initView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { refresh() }
        requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).apply {
            setLayoutManager(LinearLayoutManager(context))
            adapter = this@NoticesFragment.adapter
        }
    }

    override fun initEvent() {
        super.initEvent()
        val thisActivity = requireActivity() as BaseActivity
        // One bus subscription is made for each action type, and both do the same thing. The empty
        // error action ignores stream failures.
        for (action in listOf(ActionNoticeArrived::class.java, ActionNoticeRefresh::class.java)) {
            MagicBus.toObserverable(action).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    refresh()
                    // ActionNoticeOpened is posted after each refresh triggered by these actions.
                    MagicBus.post(ActionNoticeOpened())
                }, {})
                .addInList(thisActivity.subscriptionList)
        }
    }

    /** System notices open their link; team notices by push_type: 1 link, 2 product search, 3 product, 4 material, 50 WeChat login. */
    private fun click(item: NoticeItemData) {
        val thisActivity = requireActivity() as BaseActivity
        // Example: a system notice (type 1), or a team notice (type 0) with push_type 1, opens its
        // link in CommonWebViewActivity, and an empty link does nothing.
        if (item.type == 1 || item.type == 0 && item.push_type == 1) {
            if (item.link.isEmpty()) return
            state.url = item.link
            thisActivity.startActivity<CommonWebViewActivity>("from" to "通知详情")
            return
        }
        // Any type other than 0 stops here, and push types 2 to 4 also need a non-empty link.
        // Because && binds tighter than ||, a type 0 notice with an empty link and push_type 50
        // still goes on.
        if (item.type != 0 || item.push_type in 2..4 && item.link.isEmpty()) return
        // Any push_type other than 2, 3, 4 and 50 falls through with no effect.
        when (item.push_type) {
            2 -> api.search(APIs.SearchContent(item.link))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(TeamNoticeSearchGuard<SearchData>(thisActivity, true, true, this, this, this))
                .subscribe(TeamNoticeSearchSuccessHandler<SearchData>(thisActivity, true, this, this),
                    NoticesErrorHandler<SearchData>(thisActivity, true, this, this))
                .addInList(thisActivity.subscriptionList)
            // For push_type 3 the link is the argument of the product request, which the general
            // NoticesActivityGuard guards.
            3 -> api.getRecommendProductDetail2(item.link)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(NoticesActivityGuard<SearchData>(thisActivity, true, this, this))
                .subscribe(ClickTeamNoticeSuccessHandler<SearchData>(thisActivity, false, true, this, this, this),
                    ClickTeamNoticeErrorHandler<SearchData>(thisActivity, false, true, this, this, this))
                .addInList(thisActivity.subscriptionList)
            4 -> api.getMaterialDetail(item.link)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(TeamNoticeMaterialGuard<Material>(thisActivity, true, this, this))
                .subscribe(TeamNoticeMaterialSuccessHandler<Material>(thisActivity, true, this, this),
                    TeamNoticeMaterialErrorHandler<Material>(thisActivity, true, this, this))
                .addInList(thisActivity.subscriptionList)
            50 -> {
                // The address is state.userProfileData.taoke.url with a fixed suffix added.
                state.url = "${state.userProfileData.taoke.url}weixin"
                thisActivity.startActivity<CommonWebViewActivity>("from" to "微信登录")
            }
        }
    }

    companion object {
        fun newInstance(position: Int) = NoticesFragment(position)
    }
}
