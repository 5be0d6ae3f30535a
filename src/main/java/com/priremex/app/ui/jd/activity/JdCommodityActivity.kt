/*
 * Shows a commodity detail screen: a RecyclerView whose single header is built lazily by
 * JdCommodityHeaderViewBuilder, plus a bottom bar of copy, collect, share and buy actions.
 * initView attaches the adapter and calls refresh, and onResume re-fetches the user profile
 * whenever a token exists. Network calls run on the io scheduler, deliver on the main thread, and
 * have their subscriptions added to subscriptionList. Links go through the Kepler web view
 * service, which falls back to CommonWebViewActivity; the URL is handed over through the shared
 * state.url.
 */
package com.priremex.app.ui.jd.activity

import sen.yuan.magic.magic_core.xFunctor.onSingleClick
import sen.yuan.magic.magic_core.xFunctor.onAction
import com.priremex.app.data_transfer_object.UserProfileData
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.priremex.app.R
import com.priremex.app.actions.ActionSearchThenSuperSearch
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.CommodityRecyclerAdapter
import com.priremex.app.ui.adapter.ProductSlideAdapter
import com.priremex.app.ui.widget.OffsetLinearLayoutManager
import com.tmall.ultraviewpager.UltraViewPagerAdapter

import kotlinx.android.synthetic.main.activity_pdd_commodity.*

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

class JdCommodityActivity(override var content_layout_id: Int = R.layout.activity_pdd_commodity) : BaseActivity() {

    override fun isNeedFinish(): Boolean {
        return true
    }

    /**
     * Delegates to the same refresh function that initView calls.
     */
    override fun reload() {
        refresh()
    }


    val imgList: MutableList<String> = ArrayList()
    var ultraAdapter = ProductSlideAdapter(imgList, this)
    var ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
    /**
     * Lazy because the intent is not available while properties are constructed; a missing extra
     * becomes an empty string, which is passed unchanged to getJdPromotion.
     */
    val goods_id by lazy {
        intent.getStringExtra("goods_id") ?: ""
    }

    internal val coupon_url by lazy {
        intent.getStringExtra("coupon_url") ?: ""
    }
    /**
     * The builder object is passed as the lazy initializer, so the header view is created on first
     * access, either in initEvent or when the adapter asks for it in onCreateView.
     */
    internal val headerView by lazy(JdCommodityHeaderViewBuilder(this))
    var mHandler = Handler(Looper.getMainLooper())
    /**
     * Calls to refresh discard the returned View.
     */
    val refresh: () -> View = JdCommodityRefresh(this)
    var imageShop: ImageView? = null
    var textShopName: TextView? = null
    var llUpgrade: LinearLayout? = null
    var tvUpgradeContent: TextView? = null
    var tvUpgrade: TextView? = null
    var upgradeUrl: String? = null
    /**
     * Reads from state rather than from the intent: slide_images is preferred, and images is used
     * only when slide_images is empty.
     */
    internal fun getImageFromIntent(): List<String> {
        val commonProductData = state.commonProductData
        return if (commonProductData.slide_images.isEmpty()) commonProductData.images else commonProductData.slide_images
    }

    /**
     * Does nothing without a token; otherwise the stale check runs in doOnNext before the success
     * action, and both run on the main thread.
     */
    val refreshUserProfile: () -> Unit = {
        if (NetSource.token.isNotEmpty()) {
            api.getProfile()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(UserProfileStaleCheck<UserProfileData>(this, true, false))
                    .subscribe(UserProfileSuccessAction<UserProfileData>(this, true, false), UserProfileErrorAction<UserProfileData>(this, true, false))
                    .addInList(subscriptionList)
        }
    }
    override fun onSignalReceiver() {
        super.onSignalReceiver()
        // Closes this screen when an ActionSearchThenSuperSearch signal arrives.
        onAction<ActionSearchThenSuperSearch> {
            finish()
        }
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        // Only a ws_enabled value of 0 hides the collect button, and it is read just once, at
        // initView time.
        layout_collect.visibility = if (state.userProfileData.profile.ws_enabled == 0) View.GONE else View.VISIBLE
        recycler_view.layoutManager = OffsetLinearLayoutManager(this)
        // Reading adapter here triggers its lazy creation, which in turn builds headerView.
        recycler_view.adapter = adapter
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // For example, with screenHeight 1920, an offset of 2000 shows the button and an
                // offset of 1900 hides it.
                click_return_top.visibility = if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        // Anko passes a nullable view, hence the non-null assertion.
        click_return_top.onClick { scrollToTopOnSingleClick(it!!, this@JdCommodityActivity) }
        image_back.onClick { finishOnSingleClick(it!!, this@JdCommodityActivity) }
        layout_copy.setOnClickListener { promotionClick(it) }
        layout_collect.setOnClickListener { collectClick(it) }
        layout_share.setOnClickListener { shareClick(it) }
        layout_buy.setOnClickListener { buyClick(it) }

        // The coupon link opens directly in the in-app web view and does not try openJd first.
        headerView.findViewById<LinearLayout>(R.id.layout_coupon).onSingleClick{
            openJdWebView(coupon_url)
        }
    }

    internal fun selfBuy() {
        // Without a token the user is sent to the login screen and no request is made.
        if (NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>()
        } else {
            showProgressDialog()
            api.getJdPromotion(goods_id, coupon_url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(SelfBuyStaleCheck<CommandData>(this, true, this))
                    .subscribe(SelfBuySuccessAction<CommandData>(this, true, this), SelfBuyErrorAction<CommandData>(this, true, this))
                    .addInList(subscriptionList)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the activity returns to the foreground, so the profile is re-fetched on
        // each resume.
        refreshUserProfile()

    }
    internal fun openJd(short_url:String){
        val param = KeplerAttachParameter()
        // Falls back to the in-app web page when the JD app cannot be opened
        val openJdAction = OpenAppAction { status, _ ->
            mHandler.post {
                // Every other status is ignored.
                if (status == OpenAppAction.OpenAppAction_result_NoJDAPP) {
                    openJdWebView(short_url)
                }
            }
        }
        KeplerApiManager.getWebViewService().openAppWebViewPage(this@JdCommodityActivity, short_url, param, openJdAction)
    }
    internal fun openJdWebView(short_url:String){
        // The URL travels through the shared state rather than an intent extra, so it must be set
        // before the activity is started.
        state.url = short_url
        startActivity<CommonWebViewActivity>("isSecKill" to (true))
    }
    val images: MutableList<String> = arrayListOf()
    val adapter by lazy {
        CommodityRecyclerAdapter(this).apply {
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onCreateView(parent: ViewGroup?): View = headerView

                // Does nothing, so the adapter never rebinds the header.
                override fun onBindView(headerView: View?) {

                }

            })

        }
    }
    var commandData: CommandData? = null



}
