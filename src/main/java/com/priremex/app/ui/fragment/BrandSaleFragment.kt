/*
 * Fetches the brands of one type through api.getBrands and shows them in a pull-to-refresh list
 * whose header holds a second list of the same brands. Both adapters are filled from the shared
 * list field, and a tap in either one stores that brand in state.brand and opens
 * BrandDetailActivity with its brand_id. The first load runs through refresh, which runs only once
 * the view exists, the fragment is visible and nothing has loaded yet. A pull gesture runs
 * refresh2, which reloads every time. Each request is tied to the host activity's
 * subscriptionList, and its result is applied only while that activity is still the current one.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.BrandData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.BrandDetailActivity
import com.priremex.app.ui.adapter.BrandNameAdapter
import com.priremex.app.ui.adapter.BrandSaleAdapter

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.InterceptRecyclerView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * type picks which brands api.getBrands returns, and it defaults to 0 when no value is passed.
 */
class BrandSaleFragment(var type:Long=0) : BaseFragment() {

    companion object {
        /**
         * The type goes in through the constructor, not through fragment arguments, so onCreate
         * and onSaveInstanceState carry it across recreation.
         */
        fun newInstance(type: Long) = BrandSaleFragment( type)
    }

    /**
     * Holds the latest brand list, and the click listeners of both adapters look up the tapped
     * position in it, so it must stay in step with what the adapters show.
     */
    val list = arrayListOf<BrandData.Data>()

    /**
     * The header is inflated once with no parent and then reused. Reading it forces
     * brandNameAdapter to be created and attached to the inner list.
     */
    val headerView by lazy {
        val rootView = layoutInflater.inflate(R.layout.header_view_brand_sale, null)
        val recyclerView = rootView.findViewById<InterceptRecyclerView>(R.id.data_list_view)
        recyclerView!!.adapter = brandNameAdapter

        return@lazy rootView
    }
    /**
     * This is first read in initView, and that read also creates headerView and, through it,
     * brandNameAdapter.
     */
    val brandAdapter by  lazy {
        val brandAdapter =  BrandSaleAdapter(activity)
        brandAdapter.setOnItemClickListener {
            state.brand = list[it]
            requireActivity().startActivity<BrandDetailActivity>("brandId" to list[it].brand_id)
        }
        // Each time the header is created, this returns the same headerView instance. Binding does
        // nothing because brandNameAdapter fills the header's content.
        brandAdapter.addHeader(object : RecyclerArrayAdapter.ItemView { override fun onCreateView(parent: ViewGroup?): View {
            return headerView
            }
            override fun onBindView(headerView: View?) {

            }
        })
        return@lazy brandAdapter
    }
    val brandNameAdapter by lazy {
        val brandNameAdapter =  BrandNameAdapter(activity)
        brandNameAdapter.setOnItemClickListener {
            state.brand = list[it]
            requireActivity().startActivity<BrandDetailActivity>("brandId" to list[it].brand_id)
        }
        return@lazy brandNameAdapter
    }

    /**
     * This is set to true as soon as a load starts, not when it succeeds, so refresh does not
     * start a second request after the first one. Only refresh2 ignores it.
     */
    var isLoaded = false
    val refresh = {
        if(isReady&&userVisibleHint&&!isLoaded){
            requireView().apply {
                find<SwipeRefreshLayout>(R.id.refresh_layout).apply {
                    isRefreshing = true
                    set_loading(false)
                    isLoaded=true
                    // The host must be a MagicBaseActivity, because its error page,
                    // subscriptionList and identity check are used below; any other host makes
                    // this cast throw.
                    val activity1 = requireActivity() as MagicBaseActivity
                    api.getBrands(type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext{
                            // Drop the response once the user has left this screen; the error handler ignores this message
                            if(commonX.currentActivity!=activity1){
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({
                            // For a guest response, the code records which activity to return to
                            // after login, opens the relogin screen with the logout action, and
                            // finishes every host except HomeActivity. The early return skips the
                            // spinner reset below.
                            if (it.is_guest()) {
                                ToastUtil.toast(it.message, activity1)
                                commonX.loginForwardActivity = activity1
                                activity1.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (activity1 is HomeActivity) {
                                } else {
                                    activity1.finish()
                                }
                                return@subscribe
                            }
                            if (it.status) {
                                if(it.data==null){
                                    NLog.e("okhttp:data is null")
                                }
                                // Data is applied only when it is non-null and the user is still
                                // on the activity that made the request; a null payload is only
                                // logged.
                                if(commonX.currentActivity==activity1 && it.data != null){
                                    activity1.hideErrorPage()
                                    list.clear()
                                    list.addAll(it.data!!.brands)
                                    brandAdapter.addAll(list)
                                    brandAdapter.notifyDataSetChanged()
                                    // The header list is cleared before it is refilled, so it
                                    // always mirrors list.
                                    brandNameAdapter.clear()
                                    brandNameAdapter.addAll(list)
                                }
                            } else {
                                ToastUtil.toast(it.message, activity1)
                                if(commonX.currentActivity==activity1){

                                }
                            }
                            // This runs for both a successful and an unsuccessful status. The
                            // spinner is looked up through the activity, so the first
                            // refresh_layout in the activity's view tree is the one that stops.
                            MagicBus.post(ActionStopRefresh())
                            (activity1.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                        }, {
                            // Every failure, including the marker thrown in doOnNext, posts
                            // ActionHttpError and stops the spinner, but the marker shows no
                            // toast. A throwable with no message falls back to the net_error
                            // string.
                            MagicBus.post(ActionHttpError())
                            (activity1.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                            if(it.message!="当前界面已改变") {
                                val message = it.message ?: activity1.getString(R.string.net_error)
                                Log.e("11111111", message)
                                ToastUtil.toast(message, activity1)
                            }
                        })
                        .addInList(activity1.subscriptionList)
                }
            }

        }

    }
    /**
     * Runs the same request as refresh but without the isLoaded check, and it clears brandAdapter
     * before adding, so a pull replaces the rows instead of adding to them.
     */
    val refresh2 = {
        if(isReady&&userVisibleHint){
            requireView().apply {
                find<SwipeRefreshLayout>(R.id.refresh_layout).apply {
                    isRefreshing = true
                    set_loading(false)
                    isLoaded=true
                    val activity1 = requireActivity() as MagicBaseActivity
                    api.getBrands(type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext{
                            // Drop the response once the user has left this screen; the error handler ignores this message
                            if(commonX.currentActivity!=activity1){
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({
                            if (it.is_guest()) {
                                ToastUtil.toast(it.message, activity1)
                                commonX.loginForwardActivity = activity1
                                activity1.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (activity1 is HomeActivity) {
                                } else {
                                    activity1.finish()
                                }
                                return@subscribe
                            }
                            if (it.status) {
                                if(it.data==null){
                                    NLog.e("okhttp:data is null")
                                }
                                if(commonX.currentActivity==activity1 && it.data != null){
                                    activity1.hideErrorPage()
                                    list.clear()
                                    list.addAll(it.data!!.brands)
                                    brandAdapter.clear()
                                    brandAdapter.addAll(list)
                                    brandNameAdapter.clear()
                                    brandNameAdapter.addAll(list)
                                }
                            } else {
                                ToastUtil.toast(it.message, activity1)
                                if(commonX.currentActivity==activity1){

                                }
                            }
                            MagicBus.post(ActionStopRefresh())
                            (activity1.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                        }, {
                            MagicBus.post(ActionHttpError())
                            (activity1.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                            if(it.message!="当前界面已改变") {
                                val message = it.message ?: activity1.getString(R.string.net_error)
                                Log.e("11111111", message)
                                ToastUtil.toast(message, activity1)
                            }
                        })
                        .addInList(activity1.subscriptionList)
                }
            }
        }
    }
    /**
     * Only lazyRefresh reads this, and it turns false after the first call.
     */
    var is_first_show = true
    /**
     * Set in onCreateView and never cleared here, so refresh and refresh2 stay enabled after the
     * first view is created.
     */
    var isReady = false
    // The arguments live in fields, which a fragment the system recreates with its no-argument
    // constructor would lose; they are kept in the saved state and read back.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The current type is the default, so it keeps the constructor value when the bundle has
        // no saved "type".
        savedInstanceState?.let { type = it.getLong("type", type) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("type", type)
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // This flag is raised here so that refresh calls made before the view exists do nothing.
        isReady = true
        return inflater.inflate(
            R.layout.fragment_brand_sale,
            container,
            false
        )
    }
    override fun initView() {
        super.initView()
        requireView().find<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(
                Color.RED,
                Color.YELLOW,
                Color.BLUE,
                Color.GREEN
            )
            // A pull always triggers a full reload through refresh2, whatever isLoaded says.
            setOnRefreshListener {
                refresh2.invoke()
            }
        }
        // The adapter is attached before the first refresh, so loaded rows go into an adapter that
        // is already on screen.
        requireView().find<RecyclerView>(R.id.recycler_view).adapter = brandAdapter
        // This covers the case where the fragment is already visible when its view is built;
        // setUserVisibleHint covers the case where it becomes visible later.
        refresh.invoke()
    }
    override fun initEvent() {
        super.initEvent()

        requireView().find<RecyclerView>(R.id.recycler_view).run {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The back-to-top button appears once the list has scrolled more than one
                    // screen height. For example, with screenHeight 1920, an offset of 2000 shows
                    // it and an offset of 1500 hides it.
                    requireView().find<ImageView>(R.id.click_return_top).visibility =
                        if (requireView().find<RecyclerView>(R.id.recycler_view)
                                .computeVerticalScrollOffset() > commonX.screenHeight
                        ) View.VISIBLE else View.GONE
                }
            })
        }


        val returnTop = requireView().find<ImageView>(R.id.click_return_top)
        returnTop.onClick {
            // Ignore clicks that follow the previous one within a second
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // ViewX.touchTime and touchViewId are shared through ViewX rather than kept per
                // view, so a click recorded elsewhere within the last second also blocks this one.
                ViewX.touchViewId = returnTop.id
                ViewX.touchTime = System.currentTimeMillis()
                requireView().find<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        }
    }
    /**
     * Tries refresh only on the first call, and refresh still applies its own guards, so nothing
     * loads if the view is not ready yet.
     */
    fun lazyRefresh(){
        if(is_first_show) {
            refresh.invoke()
            is_first_show = false
        }
    }


    /**
     * Each time the fragment becomes visible, this attempts a load, but isLoaded limits it to one
     * request per fragment instance.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            refresh.invoke()
        }
    }
}
