/*
 * Shows a list of brands for one type value, loaded from api.getBrands, and opens a brand's detail
 * screen when one is tapped. Each load fills one shared list, and that list feeds two adapters:
 * the main recycler's adapter, and a horizontal name list shown in its header. refresh does the
 * first load only once, guarded by isReady, the visible hint and isLoaded. refresh2 handles
 * pull-to-refresh and ignores isLoaded. Both results are dropped if the starting activity is no
 * longer current, and a guest response sends the user to the re-login screen.
 */
package com.bridenex.agentx.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.BrandData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.BrandDetailActivity
import com.priremex.app.ui.adapter.BrandNameAdapter
import com.priremex.app.ui.adapter.BrandSaleAdapter

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.InterceptRecyclerView
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * type is held as a constructor field and kept in the saved instance state, so a fragment the
 * system recreates through the no-arg path gets it back in onCreate.
 */
class BrandSaleFragment(var type: Long = 0) : BaseFragment() {
    /**
     * Set to true before the request is sent, so later calls to refresh return early even while
     * the first call is still in flight. refresh2 also sets it but never reads it.
     */
    var isLoaded = false
    /**
     * Becomes true only in onCreateView. Until then both loaders do nothing, so their view!!
     * lookups are not reached when setUserVisibleHint fires before the view exists.
     */
    var isReady = false

    /**
     * The one backing list for both adapters and for click lookups. It is cleared and refilled on
     * each successful load that passes the current-activity check.
     */
    val list: MutableList<BrandData.Data> = ArrayList()

    companion object {
        private const val KEY_TYPE = "brand_type"

        // Passes type only through the constructor; onSaveInstanceState then carries it across
        // recreation.
        fun newInstance(type: Long): BrandSaleFragment {
            return BrandSaleFragment(type)
        }
    }

    /**
     * Inflated with no parent on first access, which comes from brandAdapter's header callback.
     * Its nested list uses brandNameAdapter, so the header and the body show the same list.
     */
    val headerView : View by lazy {
        val header = layoutInflater.inflate(R.layout.header_view_brand_sale, null)
        val list = header.findViewById<InterceptRecyclerView>(R.id.data_list_view)
        list.adapter = brandNameAdapter
        header
    }

    /**
     * On a tap, the position is used as an index into list: that entry is stored in state.brand
     * and its brand_id is passed to BrandDetailActivity.
     */
    val brandAdapter : BrandSaleAdapter by lazy {
        BrandSaleAdapter(activity).apply {
            setOnItemClickListener {
                state.brand = list[it]
                requireActivity().startActivity<BrandDetailActivity>("brandId" to list[it].brand_id)
            }
            // onCreateView returns the same cached headerView each time, and onBindView binds
            // nothing, because the header's content comes from brandNameAdapter.
            addHeader(object : RecyclerArrayAdapter.ItemView{
                override fun onCreateView(parent: ViewGroup?): View {
                    return headerView
                }
                override fun onBindView(headerView: View?) {}
            })
        }
    }

    /**
     * The click handling matches brandAdapter's, reading the same shared list by the position.
     */
    val brandNameAdapter : BrandNameAdapter by lazy {
        BrandNameAdapter(activity).apply {
            setOnItemClickListener {
                state.brand = list[it]
                requireActivity().startActivity<BrandDetailActivity>("brandId" to list[it].brand_id)
            }
        }
    }
    /**
     * Read and cleared only by lazyRefresh.
     */
    var is_first_show = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the constructor value when the bundle has no entry, so a fresh fragment
        // keeps its type.
        savedInstanceState?.let { type = it.getLong(KEY_TYPE, type) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_TYPE, type)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view exists from here on. This is what lets refresh and refresh2 proceed.
        isReady = true
        return inflater.inflate(R.layout.fragment_brand_sale, container, false)
    }

    /**
     * The adapter is attached before refresh() so that a successful response fills an adapter
     * already shown on screen.
     */
    override fun initView() {
        super.initView()

        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).run {
            setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            setOnRefreshListener {
                // Pull-to-refresh goes through refresh2, which reloads even after the first load
                // set isLoaded.
                refresh2()
            }
        }

        view!!.findViewById<RecyclerView>(R.id.recycler_view).run {
            adapter = brandAdapter
        }

       // Does nothing if the fragment is not visible or has already loaded; setUserVisibleHint can
       // start the load later.
       refresh()
    }

    override fun initEvent() {
        super.initEvent()
        view!!.findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: with a 1920 px screen height, scrolling 2500 px down shows the button,
                // and scrolling back to 1900 px hides it.
                if (view!!.findViewById<RecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() > commonX.screenHeight) {
                    view!!.findViewById<ImageView>(R.id.click_return_top).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.click_return_top).visibility = View.GONE
                }
            }
        })

        val returnTop = view!!.findViewById<ImageView>(R.id.click_return_top)
        returnTop.onClick {
            // ignore taps that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // ViewX.touchTime is shared state outside this fragment. For example, if the last
                // accepted tap was at t=1000 ms, a tap at 1300 is dropped (300 < 500), while a tap
                // at 1600 is accepted and becomes the new stamp.
                ViewX.touchViewId = returnTop.id
                ViewX.touchTime = System.currentTimeMillis()
                view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        }

    }

    /**
     * Only the first call reaches refresh. After that, refresh's own isLoaded guard still applies.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh()
            is_first_show = false
        }
    }


    /**
     * Stored as a lambda property, so call sites invoke it as refresh(). The request runs on the
     * io scheduler, and its results are handled on the main thread.
     */
    val refresh = {
        if (isReady && userVisibleHint && !isLoaded) {
            val srl = view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            srl.isRefreshing = true
            set_loading(false)
            // Marked as loaded before the response arrives. If the request then fails, this guard
            // keeps blocking refresh, and only refresh2 can load again.
            isLoaded = true

            val thisActivity = requireActivity() as MagicBaseActivity
            // Registered in the activity's subscriptionList through addInList, so the subscription
            // is tied to thisActivity rather than to this fragment.
            api.getBrands(type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // drop the response once the user has left this screen
                        if (commonX.currentActivity != thisActivity) {
                            // This throwable goes to the error lambda. There its message misses
                            // the host check, matches the marker case and shows nothing, and it is
                            // then logged by the final NLog call.
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        // A guest response stops here. It shows a toast only for that one exact
                        // message, records thisActivity as the place to return to, and opens the
                        // re-login screen with action "logout". The common cleanup further down is
                        // skipped.
                        if (it.is_guest) {
                            if (it.message == "此账号已在其他设备登录") {
                                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                                    setText(it.message)
                                    show()
                                }
                            }
                            commonX.loginForwardActivity = thisActivity
                            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            // HomeActivity stays open under the login screen, while any other host
                            // activity is finished.
                            if (thisActivity !is HomeActivity)
                                thisActivity.finish()
                            return@subscribe
                        }
                        if (it.status) {
                            // A missing data is only logged, and the list is then left as it
                            // is.
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                            // The list is replaced only when data is present and the starting
                            // activity is still current. Otherwise the list and both adapters keep
                            // their old contents.
                            if (commonX.currentActivity == thisActivity && it.data != null) {
                                list.clear()
                                list.addAll(it.data!!.brands)
                                // Here brandAdapter gets the new items added and is told to
                                // redraw, while brandNameAdapter is cleared before it is refilled.
                                brandAdapter.addAll(list)
                                brandAdapter.notifyDataSetChanged()
                                brandNameAdapter.clear()
                                brandNameAdapter.addAll(list)
                            }

                        } else {
                            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                                setText(it.message)
                                show()
                            }
                            commonX.currentActivity == thisActivity
                        }
                        // Runs after both the status-true and status-false branches. It stops the
                        // host activity's refresh view only if a view with that id exists and
                        // casts to SwipeRefreshLayout.
                        MagicBus.post(ActionStopRefresh())
                        (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                        ProgressView.dismissProgress()
                    }, {
                        // The cleanup on the error path matches the success path, so the progress
                        // view and the host's refresh spinner are released whichever way the
                        // request ends.
                        MagicBus.post(ActionHttpError())
                        (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                        ProgressView.dismissProgress()

                        when {
                            // A null message counts as no match here through the elvis operator
                            // and falls into the inner when, which also sends null to its else
                            // branch.
                            it.message?.contains("Unable to resolve host") ?: false -> {
                                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                                    setText("网络不顺畅，请稍后重试")
                                    show()
                                }
                                // Returning here skips the final NLog call, so host-resolution
                                // failures are only shown as a toast.
                                return@subscribe
                            }
                            else -> when (it.message) {
                                "Unable to resolve host \"api.sample-host.example\": No address associated with hostname" -> Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                                    setText("网络不顺畅，请稍后重试")
                                    show()
                                }
                                "当前界面已改变" -> Unit
                                else -> {
                                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                                        setText("网络不顺畅，请稍后重试")
                                        show()
                                    }
                                    // A null message is logged as an empty string.
                                    Log.e("网络故障", it.message ?: "")
                                }
                            }
                        }
                        // Reached by every error except the ones caught by the first
                        // host-resolution branch.
                        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                    })
                    .addInList(thisActivity.subscriptionList)
        }

    }

    val refresh2 =  {
        if (isReady && userVisibleHint) {
            val srl = view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            srl.isRefreshing = true
            set_loading(false)
            isLoaded = true

            val thisActivity = requireActivity() as MagicBaseActivity
            api.getBrands(type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // drop the response once the user has left this screen
                        if (commonX.currentActivity != thisActivity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        if (it.is_guest) {
                            if (it.message == "此账号已在其他设备登录") {
                                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                                    setText(it.message)
                                    show()
                                }
                            }
                            commonX.loginForwardActivity = thisActivity
                            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if (thisActivity !is HomeActivity)
                                thisActivity.finish()
                            return@subscribe
                        }
                        if (it.status) {
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                            // Updates happen only if the activity that started the request is
                            // still current. Both adapters are cleared and refilled from list.
                            if (commonX.currentActivity == thisActivity && it.data != null) {
                                list.clear()
                                list.addAll(it.data!!.brands)
                                brandAdapter.clear()
                                brandAdapter.addAll(list)
                                brandNameAdapter.clear()
                                brandNameAdapter.addAll(list)
                            }

                        } else {
                            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                                setText(it.message)
                                show()
                            }
                            commonX.currentActivity == thisActivity
                        }
                        // The same cleanup as refresh: an event is posted, the host's spinner is
                        // stopped, and the progress view is dismissed.
                        MagicBus.post(ActionStopRefresh())
                        (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                        ProgressView.dismissProgress()
                    }, {
                        MagicBus.post(ActionHttpError())
                        (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                        ProgressView.dismissProgress()

                        when {
                            it.message?.contains("Unable to resolve host") ?: false -> {
                                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                                    setText("网络不顺畅，请稍后重试")
                                    show()
                                }
                                return@subscribe
                            }
                            else -> when (it.message) {
                                "Unable to resolve host \"api.sample-host.example\": No address associated with hostname" -> Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                                    setText("网络不顺畅，请稍后重试")
                                    show()
                                }
                                "当前界面已改变" -> Unit
                                else -> {
                                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                                        setText("网络不顺畅，请稍后重试")
                                        show()
                                    }
                                    Log.e("网络故障", it.message ?: "")
                                }
                            }
                        }
                        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                    })
                    .addInList(thisActivity.subscriptionList)
        }
    }

    /**
     * Each time the fragment becomes visible it tries refresh. Before onCreateView, or after a
     * load has started, the guards in refresh make this a no-op.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            refresh()
        }
    }
}
