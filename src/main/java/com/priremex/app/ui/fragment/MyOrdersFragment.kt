/*
 * Shows the user's orders as a paged list inside a swipe-to-refresh recycler view, fetching each
 * page from the api with the status and time filters read from shared state. refresh reloads the
 * first page and replaces the adapter contents. loadMore is called from the adapter's "more"
 * footer and appends the page named by next. Both handle responses the same way: a guest response
 * sends the user to the re-login screen, a false status shows the server message, and a response
 * that arrives after the starting activity is no longer current is turned into an error with a
 * sentinel message that is not shown. refresh runs only after the view is inflated and while the
 * page is visible; initView wires the listener and adapter and starts the first load.
 */
package com.priremex.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.MyOrderListData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.MyOrderRecyclerAdapter
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * position chooses the list kind sent to the api: 0 sends 0, and any other value sends 1.
 */
class MyOrdersFragment(var position:Int = 0) : BaseFragment() {
    /**
     * Set in onCreateView, so refresh, which calls requireView, does nothing while no view exists
     * yet.
     */
    var isReady = false
    private lateinit var viewModel: MyOrdersViewModel

    val refresh: () -> Unit = {
        if (isReady && userVisibleHint) {
            // A fragment hidden at startup has isReady true but userVisibleHint false, so it loads
            // nothing until setUserVisibleHint(true) calls refresh.
            val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refreshLayout.isRefreshing = true
            val param = state.getMyOrdersParam
            set_loading(false)
            val orders = api
                    .getMyOrderListData(param.status, param.time,  if (position == 0) 0 else 1)
            // The activity is captured here so later checks compare against the activity that
            // started the request, not whichever one is current when the response arrives.
            val thisActivity = requireActivity() as MagicBaseActivity
            orders
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // A response arriving after the user left the screen is routed to onError
                        if (commonX.currentActivity != thisActivity) {
                            // Throwing inside doOnNext skips the success handler and goes to the
                            // error handler, which recognises this exact message and shows no
                            // toast for it.
                            throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
                        }
                    }
                    .subscribe({ resp ->
                        if (resp.is_guest) {
                            ToastUtil.toast(resp.message, thisActivity)
                            commonX.loginForwardActivity = thisActivity
                            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java,
                                    arrayOf("action" to "logout"))
                            if (thisActivity !is HomeActivity) {
                                thisActivity.finish()
                            }
                            return@subscribe
                        }
                        if (resp.status) {
                            // A true status with null data only logs; the list keeps its old rows,
                            // but the spinner is still stopped below.
                            if (resp.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            if (commonX.currentActivity == thisActivity && resp.data != null) {
                                thisActivity.hideErrorPage()
                                val result: MyOrderListData = resp.data!!
                                // next is the cursor that loadMore sends; a value of 0 makes
                                // loadMore stop requesting.
                                next = result.next
                                // Clearing first makes a refresh replace the rows instead of
                                // appending to them.
                                adapter.clear()
                                adapter.addAll(result.items)
                            }
                        } else {
                            ToastUtil.toast(resp.message, thisActivity)
                        }
                        // Both success paths stop the spinner, and ActionStopRefresh is posted on
                        // the bus for any other listeners.
                        MagicBus.post(ActionStopRefresh())
                        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    }, { e ->
                        MagicBus.post(ActionHttpError())
                        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
                            // The sentinel is filtered out above; any other error with a null
                            // message falls back to the net_error string.
                            val message = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
                            Log.e("11111111", message)
                            ToastUtil.toast(message, thisActivity)
                        }
                    })
                    .addInList(thisActivity.subscriptionList)
        }
    }

    /**
     * Runs when the adapter's "more" footer is shown or clicked; it shares refresh's response
     * handling except that it appends rows.
     */
    var loadMore: () -> Unit = {
        if (next == 0L) {
            // When next is 0, no request is sent and an empty page is handed to the adapter.
            adapter.addAll(listOf())
        } else {
            val param = state.getMyOrdersParam
            set_loading(false)
        val orders = api
                .getMyOrderListData(param.status, param.time, if (position == 0) 0 else 1,next)
        val thisActivity = requireActivity() as MagicBaseActivity
        orders
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // A response arriving after the user left the screen is routed to onError
                    if (commonX.currentActivity != thisActivity) {
                        throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
                    }
                }
                .subscribe({ resp ->
                    if (resp.is_guest) {
                        ToastUtil.toast(resp.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java,
                                arrayOf("action" to "logout"))
                        if (thisActivity !is HomeActivity) {
                            thisActivity.finish()
                        }
                        return@subscribe
                    }
                    if (resp.status) {
                        if (resp.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == thisActivity && resp.data != null) {
                            thisActivity.hideErrorPage()
                            val result: MyOrderListData = resp.data!!
                            next = result.next
                            // Appends without clearing, so rows from earlier pages stay.
                            adapter.addAll(result.items)
                        }
                    } else {
                        // pauseMore stops the footer's loading state; clicking the footer calls
                        // loadMore again as a retry.
                        adapter.pauseMore()
                        ToastUtil.toast(resp.message, thisActivity)
                    }
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, { e ->
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    // Errors pause the footer the same way, so a failed page can be retried with a
                    // click.
                    adapter.pauseMore()
                    if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
                        val message = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
                        Log.e("11111111", message)
                        ToastUtil.toast(message, thisActivity)
                    }
                })
                .addInList(thisActivity.subscriptionList)
        }
    }

    /**
     * Starts at 1, so a loadMore before the first response still sends a request; each successful
     * response overwrites it.
     */
    var next: Long = 1
    /**
     * The adapter is lazy, so requireActivity is first called when initView attaches it, after the
     * fragment is attached.
     */
    val adapter: MyOrderRecyclerAdapter by lazy {
        MyOrderRecyclerAdapter(requireActivity()).apply {
            this.setNoMore(R.layout.no_more)
            this.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    loadMore()
                }

                override fun onMoreClick() {
                    loadMore()
                }
            })
        }
    }
    var is_first_show = true
    override fun initView() {
        super.initView()
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE,
                Color.GREEN)
        // The refresh lambda is passed as the listener through SAM conversion, so a pull gesture
        // runs the same guarded reload.
        refreshLayout.setOnRefreshListener(refresh)

        requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).setLayoutManager(LinearLayoutManager(this.activity))
        val recyclerView = requireView().findViewById<EasyRecyclerView>(R.id.recycler_view)
        recyclerView!!.adapter = adapter

        // The first load is still subject to refresh's visibility check.
        refresh()
    }

    companion object {
        fun newInstance(position: Int): MyOrdersFragment {
            return MyOrdersFragment(position)
        }
    }

    // The arguments live in fields, which a fragment the system recreates with its no-argument
    // constructor would lose; they are kept in the saved state and read back.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the saved bundle has no "position" key, the value from the constructor is kept.
        savedInstanceState?.let { position = it.getInt("position", position) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isReady = true
        return inflater.inflate(R.layout.my_orders_fragment, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(MyOrdersViewModel::class.java)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The list reloads every time the page becomes visible; calls made before onCreateView do
        // nothing because isReady is still false.
        if (userVisibleHint) {
            refresh()
        }
    }
}
