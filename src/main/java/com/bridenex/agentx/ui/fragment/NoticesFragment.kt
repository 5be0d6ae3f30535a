/*
 * Shows the stored notices whose type equals position, newest first, in a paging EasyRecyclerView
 * list with swipe-to-refresh. Reloading and paging go through the function objects refresh and
 * loadMore, which are built with this fragment. Bus events for arrived or refreshed notices
 * trigger refresh and then post ActionNoticeOpened. A tapped item is routed by its type, and team
 * notices also by push_type, either to the web view through the shared state.url or to API calls
 * whose guard, result and error observers receive this fragment. position is written to the saved
 * state so a recreated instance shows the same type.
 */
package com.bridenex.agentx.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.vicpin.krealmextensions.queryFirst
import com.bridenex.agentx.R
import com.priremex.app.getApi
import com.bridenex.agentx.actions.ActionNoticeArrived
import com.bridenex.agentx.actions.ActionNoticeOpened
import com.bridenex.agentx.actions.ActionNoticeRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.NoticeItemData
import com.priremex.app.data_transfer_object.Material
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.bridenex.agentx.ui.CommonWebViewActivity
import com.bridenex.agentx.ui.adapter.NoticesRecyclerAdapter

import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Lists the notices of one type.
 *
 * @property position the notice type shown (0 team notices, otherwise system notices)
 */
class NoticesFragment constructor(var position: Int = 0) : BaseFragment() {
    var sysNext = 0
    private lateinit var viewModel: NoticesViewModel
    /**
     * Built on first access from noticesQuery, so realm must be usable by then.
     */
    val notices: RealmResults<NoticeItemData> by lazy {
        noticesQuery.findAll()
    }
    /**
     * The query filters by type and sorts by timestamp, descending. Because it is lazy, it uses
     * whatever position holds at first access, so a value restored in onCreate is used if nothing
     * reads the query before then.
     */
    val noticesQuery: RealmQuery<NoticeItemData> by lazy {
        realm.where(NoticeItemData::class.java)
                .equalTo("type", position)
                .sort("timestamp", Sort.DESCENDING)
    }
    /**
     * Invoked by the swipe listener, by both bus subscriptions and by lazyRefresh.
     */
    val refresh: () -> Unit = NoticesFragmentRefresh(this)
    var next = 1

    /**
     * Invoked only from onMoreShow, when the adapter shows its more-progress footer.
     */
    val loadMore: () -> Unit = NoticesLoadMore(this)
    /**
     * Lazy because it needs context, so it must first be touched while the fragment is attached;
     * initView is where that happens.
     */
    val adapter: NoticesRecyclerAdapter by lazy {
        NoticesRecyclerAdapter(context)
                .apply {
                    setNoMore(R.layout.no_more)
                    setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                        override fun onMoreShow() {
                            loadMore()
                        }

                        // Tapping the footer does nothing; only showing it loads more.
                        override fun onMoreClick() {
                        }
                    })
                    setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            // The return@onSingleClick below leaves only this block, not
                            // onItemClick.
                            ViewX.onSingleClick {
                                val item = getItem(position)
                                // Type 0 goes to clickTeamNotice, type 1 opens its link in the web
                                // view, and any other type does nothing.
                                when (item.type) {
                                    0 -> clickTeamNotice(item)
                                    1 -> {
                                        if (item.link.isEmpty()) {
                                            return@onSingleClick
                                        }
                                        // The link reaches CommonWebViewActivity through the
                                        // shared state.url, not an extra, so it must be set before
                                        // the activity starts.
                                        state.url = getItem(position).link
                                        requireActivity().startActivity<CommonWebViewActivity>("from" to "通知详情")

                                    }
                                }
                            }

                        }
                    })
                }
    }
    var is_first_show = true
    /**
     * Only the first call refreshes; later calls do nothing. The flag is not saved, so a recreated
     * fragment refreshes again.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh()
            is_first_show = false
        }
    }

    override fun initView() {
        super.initView()
        // view!! throws unless onCreateView has already returned the inflated layout.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(Color.RED)
            setOnRefreshListener {
                refresh()
            }
        }
        view!!.findViewById<EasyRecyclerView>(R.id.recycler_view).setLayoutManager(LinearLayoutManager(context))
        view!!.findViewById<EasyRecyclerView>(R.id.recycler_view).adapter = adapter

    }

    override fun initEvent() {
        super.initEvent()
        val arrivedHost = activity as MagicBaseActivity
        // The subscription is added to the host activity's subscriptionList, so it lives as long
        // as the activity rather than the fragment. The host must be a MagicBaseActivity or the
        // cast throws. The error handler logs only it.cause, which can be null.
        MagicBus.toObserverable(ActionNoticeArrived::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    refresh()
                    MagicBus.post(ActionNoticeOpened())
                }, { Log.e("NoticesFragment", "——【原因】——" + it.cause) })
                .addInList(arrivedHost.subscriptionList)
        // Same host and lifetime rule as the arrived subscription; only the event class differs.
        val refreshHost = activity as MagicBaseActivity
        MagicBus.toObserverable(ActionNoticeRefresh::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    refresh()
                    MagicBus.post(ActionNoticeOpened())
                }, { Log.e("NoticesFragment", "——【原因】——" + it.cause) })
                .addInList(refreshHost.subscriptionList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A framework-recreated instance gets position 0 from the default argument, so this saved
        // value is what brings back the right type. It runs before any lazy query reads position.
        savedInstanceState?.let { position = it.getInt(KEY_POSITION, position) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_POSITION, position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.notices_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(NoticesViewModel::class.java)
    }

    internal fun saveLatestNotice(notice: NoticeItemData?) {
        notice?.apply {
            queryFirst()
        }
    }


    /**
     * push_type 1 to 4 return early on an empty link. 1 opens the link in the web view. 2, 3 and 4
     * send it to a search, product-detail or material-detail request. 50 opens a profile-derived
     * URL. 0 and any other value do nothing.
     */
    internal fun clickTeamNotice(item: NoticeItemData) {
        when (item.push_type) {
            0 -> {
            }
            1 -> {
                if (item.link.isEmpty()) {
                    return
                }
                state.url = item.link
                requireActivity().startActivity<CommonWebViewActivity>("from" to "通知详情")
            }
            2 -> {
                if (item.link.isEmpty()) {
                    return
                }
                // The cast throws unless the host is a BaseActivity. Its subscriptionList holds
                // the request so it ends with the activity.
                val baseActivity = requireActivity() as BaseActivity
                // The request runs on the io scheduler and is delivered on the main thread. The
                // doOnNext guard sees each response before the result observer, and an error skips
                // both and goes to the error observer.
                MagicSource.getApi().search(APIs.SearchContent(item.link))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(TeamNoticeGuardSearch<SearchData>(baseActivity, true, this))
                        .subscribe(TeamNoticeResponseSearch<SearchData>(baseActivity, true, this),
                                TeamNoticeErrorSearch<SearchData>(baseActivity, true, this))
                        .addInList(baseActivity.subscriptionList)
            }
            3 -> {
                if (item.link.isEmpty()) {
                    return
                }
                val baseActivity = requireActivity() as BaseActivity
                // Same threading and guard-then-result order as the search branch, using the
                // product-detail request and the plain guard and observer classes.
                getApi().getRecommendProductDetail2(item.link)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(TeamNoticeGuard<SearchData>(baseActivity, this))
                        .subscribe(TeamNoticeResponse<SearchData>(baseActivity, this),
                                TeamNoticeError<SearchData>(baseActivity, this))
                        .addInList(baseActivity.subscriptionList)
            }
            4 -> {
                if (item.link.isEmpty()) {
                    return
                }
                val baseActivity = requireActivity() as BaseActivity
                // Same pattern again for a Material response, with a copy-named guard and the
                // fragment's own response and error observers.
                getApi().getMaterialDetail(item.link)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(TeamNoticeGuardCopy<Material>(baseActivity, this))
                        .subscribe(NoticesFragmentClickTeamNoticeResponse<Material>(baseActivity, this),
                                NoticesFragmentClickTeamNoticeError<Material>(baseActivity, this))
                        .addInList(baseActivity.subscriptionList)
            }
            50 -> {
                // The URL is the profile's taoke url with weixin appended directly, so a base of
                // "host/path/" becomes "host/path/weixin", and a base lacking a trailing slash is
                // joined without one.
                state.url = "${state.userProfileData.taoke.url}weixin"
                requireActivity().startActivity<CommonWebViewActivity>("from" to "微信登录")
            }

            else -> {
            }
        }
    }


    companion object {
        /**
         * Bundle key used by onSaveInstanceState and onCreate to carry position across recreation.
         */
        private const val KEY_POSITION = "notices_position"

        /**
         * position is passed through the constructor rather than arguments, so after recreation
         * only the onSaveInstanceState path keeps it.
         */
        fun newInstance(position: Int) =
                NoticesFragment(position)
    }


}
