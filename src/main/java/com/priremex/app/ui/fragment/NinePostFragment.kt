/*
 * Shows a two-column staggered product feed for one category `index` and lets the user share an
 * item or buy it through an external app. Pages come from `api.getDotNine(index, next)`: `refresh`
 * and `refresh2` reset the `next` cursor and replace the list, and `loadMore` appends using the
 * cursor the last response returned. `goodList` and the adapter hold the same items in the same
 * order, because every success path updates both together. Each request runs on the IO scheduler
 * and reports on the main thread. If the current activity has changed in the meantime, it is
 * abandoned quietly, and guest responses are sent to the login screen.
 */
package com.priremex.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.activity.ShareActivity
import com.priremex.app.ui.adapter.HomeOneAdapter
import com.priremex.app.ui.widget.TaobaoAuthDialog
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled
import java.net.URLEncoder
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. A
 * system-recreated fragment therefore starts with `index` -1 until `onCreate` restores it.
 */
class NinePostFragment(var index: Long = -1L) : BaseFragment() {
    companion object {
        fun newInstance(index: Long) = NinePostFragment(index)
    }

    /**
     * Set in `onCreateView`. It keeps the loaders from calling `requireView` when
     * `setUserVisibleHint` arrives before a view exists.
     */
    var isReady = false
    /**
     * Set to true by every loader and never set back to false here, so `refresh` fetches at most
     * once per fragment instance; later reloads go through `refresh2`.
     */
    var isLoaded = false

    /**
     * Mirrors the adapter's items by position, because the share callback indexes into this list
     * with the adapter position.
     */
    val goodList = mutableListOf<CommonProductData>()
    /**
     * Cursor for the next page. It is reset to empty before a first-page load and replaced by
     * `data.next` after each successful load. An empty value means the load-more footer ends the
     * list instead of requesting more.
     */
    var next = ""

    /**
     * Runs `refresh` on the first call only; `refresh` still applies its own readiness, visibility
     * and loaded guards.
     */
    fun lazyRefresh(){
        if(is_first_show){
            refresh()
            is_first_show=false
        }
    }

    /**
     * Buys `state.commonProductData`, which the buy-click callback sets just before calling this.
     * It first requires a login token, then a relation authorisation where the profile needs one.
     * Only after that does it fetch a command whose `data.url` is opened as a deep link.
     */
    private fun selfBuy() {
        if (NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>("action" to "logout")
            return
        }
        val userProfileData = state.userProfileData
        // Example: enabled 1, needed 1, `relation_id` 0 shows the dialog and stops. With
        // `relation_id` 5, or with either flag not 1, the request goes ahead.
        if (userProfileData.taoke.relation_auth_enabled == 1L && userProfileData.profile.relation_needed == 1L && userProfileData.profile.relation_id <= 0) {
            TaobaoAuthDialog.show(requireActivity())
            return
        }
        val command = api.getCommand(state.commonProductData)
        val thisActivity = requireActivity() as BaseActivity
        thisActivity.showProgressDialog()
        // The progress dialog shown above is dismissed on every exit from this chain: guest,
        // success, failure and error.
        command
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") }
                .subscribe({
                    // Guest response: remember this activity as the login return target and open
                    // login. HomeActivity is never finished here, so the home screen stays
                    // underneath, and the progress dialog is dismissed first.
                    if (it.is_guest){
                        ToastUtil.toast(it.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        thisActivity.dismissProgressDialog()

                        if (thisActivity !is HomeActivity) {
                            thisActivity.finish()
                        }
                        return@subscribe
                    }
                    // A successful status with null data only logs. The current-activity check
                    // repeats here so a late response does nothing if the activity changed after
                    // `doOnNext` ran.
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == thisActivity && it.data != null) {
                            thisActivity.hideErrorPage()
                            it.data!!.let { data ->
                                if (this@NinePostFragment.isPkgInstalled(requireActivity(), "com.taobao.taobao")) {
                                    // The product URL is percent-encoded so it survives as one
                                    // query-parameter value inside the deep link.
                                    this@NinePostFragment.gotoShop("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=" + URLEncoder.encode(data.url))
                                } else {
                                    com.example.lib_base.util.ToastUtil.toast("您还没有安装淘宝", requireActivity())
                                }
                            }
                        }
                    } else {
                        ToastUtil.toast(it.message, thisActivity)
                        if (commonX.currentActivity == thisActivity) {

                        }
                    }
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    thisActivity.dismissProgressDialog()
                }, {
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    thisActivity.dismissProgressDialog()
                    if (it.message != "当前界面已改变") {
                        val message = if (it.message == null) {
                            thisActivity.getString(R.string.net_error)
                        } else {
                            it.message
                        } as String
                        ToastUtil.toast(message, thisActivity)
                    }
                })
                .addInList(thisActivity.subscriptionList)
    }

    /**
     * Guard flag for `lazyRefresh`. `refresh` itself does not read it.
     */
    var is_first_show=true
    /**
     * First-page load. It stops at once unless the view exists, the fragment is visible and
     * nothing has been loaded yet. That lets `initView` and `setUserVisibleHint` both call it
     * without fetching twice.
     */
    val refresh: () -> Unit = f@{
        if (!isReady || !userVisibleHint || isLoaded){
            return@f
        }
        // `isLoaded` is set before the request finishes, so a failed first load is not retried by
        // this function; the pull-to-refresh path (`refresh2`) can still reload.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        set_loading(false)
        isLoaded = true
        next = ""
        // With `next` just cleared, this always asks for the first page of category `index`.
        val dotNine = api.getDotNine(index,next)
        val thisActivity = requireActivity() as MagicBaseActivity
        dotNine
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") }
                .subscribe({
                    if (it.is_guest){
                        ToastUtil.toast(it.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

                        if (thisActivity !is HomeActivity) {
                            thisActivity.finish()
                        }
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == thisActivity && it.data != null) {
                            thisActivity.hideErrorPage()
                            it.data!!.let { data ->
                                superSearchRecyclerAdapter.run {
                                    next = data.next
                                    clear()
                                    addAll(data.items)
                                }

                                goodList.clear()
                                goodList.addAll(data.items)
                            }
                        }
                    } else {
                        ToastUtil.toast(it.message, thisActivity)
                        if (commonX.currentActivity == thisActivity) {

                        }
                    }
                    // Posted on `MagicBus` for other subscribers. The activity-level refresh
                    // layout is also found by id and stopped if it exists.
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, {
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    if (it.message != "当前界面已改变") {
                        val message = if (it.message == null) {
                            thisActivity.getString(R.string.net_error)
                        } else {
                            it.message
                        } as String
                        Log.e("11111111",message)
                        ToastUtil.toast(message, thisActivity)
                    }
                })
                .addInList(thisActivity.subscriptionList)
    }

    /**
     * Same first-page load as `refresh` but without the `isLoaded` check, so each pull-to-refresh
     * (wired in `initView`) fetches again.
     */
    val refresh2: () -> Unit = f@{
        if (!isReady || !userVisibleHint ){
            return@f
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        set_loading(false)
        isLoaded = true
        next = ""
        // `next` was just cleared, so this replaces the list rather than appending.
        val dotNine = api.getDotNine(index,next)
        val thisActivity = requireActivity() as MagicBaseActivity
        dotNine
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") }
                .subscribe({
                    if (it.is_guest){
                        ToastUtil.toast(it.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

                        if (thisActivity !is HomeActivity) {
                            thisActivity.finish()
                        }
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == thisActivity && it.data != null) {
                            thisActivity.hideErrorPage()
                            it.data!!.let { data ->
                                superSearchRecyclerAdapter.run {
                                    next = data.next
                                    clear()
                                    addAll(data.items)
                                }

                                goodList.clear()
                                goodList.addAll(data.items)
                            }
                        }
                    } else {
                        ToastUtil.toast(it.message, thisActivity)
                        if (commonX.currentActivity == thisActivity) {

                        }
                    }
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, {
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    if (it.message != "当前界面已改变") {
                        val message = if (it.message == null) {
                            thisActivity.getString(R.string.net_error)
                        } else {
                            it.message
                        } as String
                        Log.e("11111111",message)
                        ToastUtil.toast(message, thisActivity)
                    }
                })
                .addInList(thisActivity.subscriptionList)
    }

    /**
     * Appends the page after `next`. It does not clear `next`, the adapter or `goodList`, so new
     * items follow the existing ones at matching positions.
     */
    val loadMore: () -> Unit = f@{
        if (!isReady || !userVisibleHint){
            return@f
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        set_loading(false)
        isLoaded = true
        // Uses the cursor stored by the previous successful load. The footer callbacks only call
        // this while that cursor is non-empty.
        val dotNine = api.getDotNine(index,next)
        val thisActivity = requireActivity() as MagicBaseActivity
        dotNine
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") }
                .subscribe({
                    if (it.is_guest){
                        ToastUtil.toast(it.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

                        if (thisActivity !is HomeActivity) {
                            thisActivity.finish()
                        }
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == thisActivity && it.data != null) {
                            thisActivity.hideErrorPage()
                            it.data!!.let { data ->
                                superSearchRecyclerAdapter.run {
                                    // The cursor moves forward only on success. A failed page
                                    // keeps the old cursor, so retrying asks for the same page.
                                    next = data.next
                                    addAll(data.items)
                                }

                                goodList.addAll(data.items)
                            }
                        }
                    } else {
                        // Pausing the load-more footer stops it from firing again straight away
                        // after a failed page; `onMoreClick` lets the user retry.
                        superSearchRecyclerAdapter.pauseMore()
                        ToastUtil.toast(it.message, thisActivity)
                        if (commonX.currentActivity == thisActivity) {

                        }
                    }
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, {
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    // Same pause on transport errors and on the activity-changed throw, so the
                    // footer does not keep requesting.
                    superSearchRecyclerAdapter.pauseMore()
                    if (it.message != "当前界面已改变") {
                        val message = if (it.message == null) {
                            thisActivity.getString(R.string.net_error)
                        } else {
                            it.message
                        } as String
                        Log.e("11111111",message)
                        ToastUtil.toast(message, thisActivity)
                    }
                })
                .addInList(thisActivity.subscriptionList)
    }


    /**
     * Built on first access, which `initView` triggers. The first lambda opens sharing (login
     * first if there is no token) using `goodList`. The second sets the product from the adapter's
     * own data and starts `selfBuy`.
     */
    private val superSearchRecyclerAdapter: HomeOneAdapter by lazy {
        HomeOneAdapter(activity, {
            state.commonProductData = goodList[it]

            if (NetSource.token.isEmpty()) {
                startActivity<YuFaDanReLoginActivity>("action" to "logout")
            } else {
                startActivity<ShareActivity>()
            }
        }, {
            state.commonProductData = superSearchRecyclerAdapter.allData[it]
            selfBuy()

        })
                .apply {
                    // Tapping a card stores the product in shared `state` before navigating. Live
                    // items open the recommend detail by `product_id`, and others open the
                    // commodity screen with their `from` value.
                    setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            state.commonProductData = getItem(position)

                            if (!getItem(position).is_live) {
                                startActivity<CommodityActivity>("from" to getItem(position).from)
                            } else {
                                startActivity<RecommendProductDetailActivity>("product_id" to  allData[position].product_id)
                            }
                        }
                    })
                    setNoMore(R.layout.no_more)
                    // The footer appears when the user reaches the end of the list.
                    setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                        override fun onMoreShow() {
                            if (next.isNotEmpty()) {
                                loadMore()
                            } else {
                                // Adding an empty list ends the load-more cycle so the adapter
                                // shows the `no_more` footer registered above.
                                addAll(emptyList())
                            }
                        }

                        // Same decision as `onMoreShow`, used when the footer is tapped, for
                        // example after `pauseMore`.
                        override fun onMoreClick() {
                            //如果还有数据，加载更多
                            if (next.isNotEmpty()) {
                                loadMore()
                            } else {
                                addAll(emptyList())
                            }

                        }
                    })
                }
    }


    // The arguments live in fields, which a fragment the system recreates with its no-argument
    // constructor would lose; they are kept in the saved state and read back.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { index = it.getLong("index", index) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore in `onCreate`, so a recreated fragment asks for the same
        // category.
        outState.putLong("index", index)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // Marks the fragment ready before the view is returned. Loaders reached after this point
        // can use `requireView`.
        isReady = true
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_nine_post, container, false)
    }

    /**
     * Configures pull-to-refresh, the two-column grid and the adapter, then shows the spinner and
     * tries a first load. That load does nothing if the fragment is not yet visible, and
     * `setUserVisibleHint` covers that case later.
     */
    override fun initView() {
        super.initView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            // Pull-to-refresh uses `refresh2` because `refresh` would return at once once
            // `isLoaded` is true.
            setOnRefreshListener { refresh2() }
        }
        requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).apply {
            setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
            setAdapter(superSearchRecyclerAdapter)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).run {
            isRefreshing = true
        }
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.run {
            // The return-to-top button shows only once the list has scrolled more than one screen
            // height. Example: with `screenHeight` 1920, an offset of 2000 shows it and 1500 hides
            // it.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    requireView().findViewById<ImageView>(R.id.click_return_top).visibility = if (requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            })
        }
        val clickReturnTop = requireView().findViewById<ImageView>(R.id.click_return_top)
        clickReturnTop.onClick {
            // ignore clicks less than a second after the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = clickReturnTop.id
                ViewX.touchTime = System.currentTimeMillis()
                requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        }
    }

    /**
     * Each time the fragment becomes visible it tries a first load; the guards in `refresh` make
     * repeat calls, and calls before `onCreateView`, return without doing anything.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            refresh()
        }
    }



}
