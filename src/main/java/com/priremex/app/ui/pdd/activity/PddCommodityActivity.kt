/*
 * Shows one PDD product in a scrolling list whose header, built lazily, carries the product
 * details, and keeps similar products in list_same for their own adapter. The product comes from
 * the shared state object, which opening a similar product overwrites; the previous one is saved
 * first and restored in onResume. initView wires the list adapter, which creates the header
 * through HeaderItemView, and then starts refresh; initEvent then attaches listeners, including
 * one inside that header. Buying or taking the coupon needs a login token and the installed PDD
 * app, then a filing check whose outcome goes to separate success and error actions. An
 * ActionSearchThenSuperSearch bus event closes the screen.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionSearchThenSuperSearch
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.CommodityRecyclerAdapter
import com.priremex.app.ui.adapter.ProductSlideAdapter
import com.priremex.app.ui.adapter.SameProuctAdapter
import com.priremex.app.ui.widget.OffsetLinearLayoutManager
import com.priremex.app.util.isPkgInstalled
import com.tmall.ultraviewpager.UltraViewPagerAdapter

import java.util.ArrayList

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

class PddCommodityActivity(override var content_layout_id: Int= R.layout.activity_pdd_commodity) : BaseActivity(){

    ///////////////////////////ViewPager
    val imgList: MutableList<String> = ArrayList<String>()

    /**
     * The slide adapter is given imgList itself, and the pager adapter wraps that slide adapter.
     */
    var ultraAdapter: ProductSlideAdapter = ProductSlideAdapter(imgList,  this)

    var ultraViewPagerAdapter:UltraViewPagerAdapter= UltraViewPagerAdapter(ultraAdapter)

    var tvUpgradeContent: TextView?=null

    var tvUpgrade: TextView?=null

    var llUpgrade: LinearLayout?=null

    var textPlatform: ImageView?=null

    var textScoreDesc: TextView?=null

    var textShopName2: TextView?=null

    var textScorePost: TextView?=null

    var levelServ: TextView?=null

    var upgradeUrl: String?=null

    override fun reload() {
        refresh()
    }


    /**
     * Read from the intent on first access; a missing extra becomes an empty string, so callers
     * never see null.
     */
    val goods_id by lazy {
        if(intent.getStringExtra("goods_id")==null) "" else  intent.getStringExtra("goods_id")
    }

    var imageShop: ImageView?=null

    var textShopName: TextView?=null

    var llInfo: LinearLayout?=null

    /**
     * Ignores the intent despite its name: it returns the shared product's slide_images, or its
     * images when slide_images is empty.
     */
    fun getImageFromIntent(): List<String> {
        if (state.commonProductData.slide_images.isEmpty()) return state.commonProductData.images
        return state.commonProductData.slide_images
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()

        // Results are observed on the main thread so finish() runs there; the subscription joins
        // subscriptionList with the others.
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    finish()
                }, { e ->
                    e.printStackTrace()
                })
                .addInList(this.subscriptionList)
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)


        // The collect button is hidden when ws_enabled is 0 and shown for any other value.
        findViewById<LinearLayout>(R.id.layout_collect).visibility = if (state.userProfileData.profile.ws_enabled == 0)  View.GONE else View.VISIBLE

        // functionSame is passed as the tap callback, so a tap on a similar item opens a new
        // detail screen.
        same_adapter = SameProuctAdapter(this, list_same, functionSame)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = OffsetLinearLayoutManager(this)
        // Reading adapter here creates it and registers HeaderItemView, whose onCreateView builds
        // headerView on first use.
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Starts the detail request only after the list and its header exist.
        refresh()
    }

    var same_adapter: SameProuctAdapter? = null // adapter of 相似商品

    override fun initEvent() {
        super.initEvent()

        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Shows the back-to-top button once scrolled past one screen height: with a 1920
                // px screen, an offset of 2000 shows it and 1500 hides it.
                findViewById<ImageView>(R.id.click_return_top)!!.visibility =
                        if (findViewById<RecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE

            }
        })


        findViewById<ImageView>(R.id.click_return_top).onClick {
            findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        }

        findViewById<ImageView>(R.id.image_back).onClick { onBackPressed() }

        findViewById<LinearLayout>(R.id.layout_copy).setOnClickListener { PddCommodityClick(it, this).onClick() }

        findViewById<LinearLayout>(R.id.layout_collect).setOnClickListener { onCollectClick(it) }

        findViewById<LinearLayout>(R.id.layout_share).setOnClickListener { onShareClick(it) }

        // Buying and taking the coupon both go through selfBuy: PDD filing check, then the promotion link.
        findViewById<LinearLayout>(R.id.layout_buy).onClick { selfBuy() }

        // Touching headerView here builds it if the adapter has not already.
        headerView.findViewById<LinearLayout>(R.id.layout_coupon).onClick {
            selfBuy()
        }

    }

    internal fun selfBuy() {

        // With no token the login screen opens instead, and no request is made.
        if (NetSource.token.length == 0) {
            startActivity<YuFaDanReLoginActivity>()
            return
        }
        // The filing check runs only when the PDD app package is on the device; otherwise a toast
        // is shown.
        if (isPkgInstalled("com.xunmeng.pinduoduo")) {
            showProgressDialog()
            api.checkPddBa()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext({
                        // Closes the progress dialog as a result arrives, before the success
                        // action runs.
                        dismissProgressDialog()
                    })
                    .subscribe(PddCommoditySelfBuySuccessAction(this, true, this), PddCommoditySelfBuyErrorAction<Any>(this, true, this))
                    .addInList(this.subscriptionList)


        } else {
            ToastUtil.toast("您还没有安装拼多多", this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Puts back the product saved when a similar item was opened, then clears it so a later
        // resume leaves the shared state alone; on first start it is null and nothing changes.
        productBeforeSame?.let { state.commonProductData = it }
        productBeforeSame = null
        // Runs on every resume, so the profile is fetched again each time the screen comes back.
        refreshUserProfile()
    }

    val headerView by lazy(PddCommodityHeaderViewBuilder(this)) // list header view
    val list_same: MutableList<CommonProductData> = ArrayList() // list of 相似商品
    /**
     * Puts the tapped item into shared state before opening a new detail screen for it, carrying
     * the current search_id along.
     */
    // The shown product, kept while a similar product's screen is open so onResume can restore it.
    private var productBeforeSame: CommonProductData? = null

    /**
     * The current product is saved before the shared state is overwritten with the tapped item;
     * reversing these steps would lose it. position indexes list_same.
     */
    private val functionSame = { position: Int ->
        productBeforeSame = state.commonProductData
        state.commonProductData = list_same[position]
        startActivity<PddCommodityActivity>("search_id" to this.search_id, "goods_id" to this.list_same[position].id)
    }
    val adapter by lazy {
        CommodityRecyclerAdapter(this).apply {
            addHeader(HeaderItemView(this@PddCommodityActivity))
        }
    }

    val images: MutableList<String> = ArrayList<String>()

    /**
     * Like goods_id, an empty string stands in for a missing extra; functionSame passes it on
     * unchanged.
     */
    val search_id by lazy {
        if(intent.getStringExtra("search_id")==null) "" else intent.getStringExtra("search_id")
    }

    /**
     * Fires the detail request, whose answer fills the header and asks for the similar list, and
     * returns the shared header view.
     */
    val refresh: () -> View = PddCommodityRefresh(this)

    var commandData: CommandData?=null


    // 刷新用户信息
    val refreshUserProfile = {
        if (NetSource.token.length > 0) {
            // Runs only with a non-empty token; a success replaces the shared profile data, and an
            // error shows its message as a toast.
            api.getProfile()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext({
                    }).subscribe({ result ->
                        state.userProfileData = result.data!!
                    }, { e ->
                        ToastUtil.toast(e.message, this)
                    }).addInList(this.subscriptionList)
        }
    }

    override fun isNeedFinish(): Boolean {
        return true
    }


}
