/*
 * Shows one product's detail screen: a recycler view with a single shared header (slides, detail
 * images, a similar-products row) and a bottom bar for collect, share, buy and coupon. The product
 * comes from the shared state.commonProductData; initView and onNewIntent may first reload it from
 * an API and then call refresh. refresh picks a detail-image source by platform, caches the parsed
 * image list in local storage under the product id, shows it through the adapter, then loads
 * similar products and after them the leader status that drives the upgrade entry. Opening a
 * similar product swaps the shared product and keeps the old one so onResume can restore it. Every
 * Rx subscription is added to subscriptionList.
 */
package com.priremex.app.ui.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionSearchThenSuperSearch
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.TaobaoProductData
import com.priremex.app.data_transfer_object.TaobaoProductInfo
import com.priremex.app.source.APIs
import com.priremex.app.source.is_collect
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.CommodityRecyclerAdapter
import com.priremex.app.ui.adapter.ProductSlideAdapter
import com.priremex.app.ui.adapter.SameProuctAdapter
import com.priremex.app.ui.widget.OffsetLinearLayoutManager
import com.priremex.app.ui.widget.TaobaoAuthDialog
import com.priremex.app.util.JsonUtil
import com.priremex.app.util.LocalSpUtil
import com.priremex.app.util.isPkgInstalled
import com.tmall.ultraviewpager.UltraViewPagerAdapter

import java.io.IOException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_commodity2.*

import okhttp.HttpManager
import okhttp.OkhttpCallBack

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.MatchHtmlElementAttrValue

/**
 * The layout id defaults to activity_commodity2 and is handed to BaseActivity through the
 * overridden content_layout_id.
 */
class Commodity2Activity(override var content_layout_id: Int = R.layout.activity_commodity2) :
    BaseActivity() {
    var tvUpgrade: TextView? = null
    var tvUpgradeContent: TextView? = null
    var llUpgrade: LinearLayout? = null
    /**
     * Set by getLeaderStatus from apply_url when the leader status says the upgrade failed or was
     * never applied for.
     */
    var upgradeUrl: String? = null
    var same_adapter: SameProuctAdapter? = null
    internal var commandData: CommandData? = null

    /**
     * Read from the launch intent once, default false, and forwarded by functionSame so each
     * similar-product screen keeps the same flag.
     */
    val isFirstOrder: Boolean by lazy { intent.getBooleanExtra("isFirstOrder", false) }

    override fun reload() {
        refresh()
    }

    /**
     * Built lazily without a parent by the full header builder (slides, tag, upgrade entry) and
     * returned by refresh and refreshOther, so every caller shares this one header.
     */
    val headerView: View by lazy(Commodity2ActivityHeaderFactory(this))


    /**
     * The same list object is handed to ProductSlideAdapter, so refresh fills it in place and then
     * notifies; assigning a new list here would leave the slides adapter on the old one.
     */
    val imgList = arrayListOf<String>()
    private val ultraAdapter = ProductSlideAdapter(imgList, this)
    var ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)


    /**
     * Shared by reference with same_adapter, which initView builds; getSimilar refills it in place
     * and functionSame reads it by position.
     */
    val list_same: MutableList<CommonProductData> = arrayListOf()

    /**
     * Sets the collect state first, because the collect click reads the tag ("already" or "no") to
     * decide which way to toggle. It then chooses the image source: "hdk" fetches by temai_id with
     * an extra parameter map, "tb" uses the description URL when it is present, and any other
     * platform reuses cached images and goes straight to similar products. It returns the shared
     * header.
     */
    val refresh: () -> View = {
        // Slides and the similar list's adapter first; the collect click toggles on the tag.
        Commodity2SlidesRefresh(this)()
        layout_collect.tag = if (state.commonProductData.is_collect()) "already" else "no"
        image_collect.setImageResource(if (state.commonProductData.is_collect()) R.mipmap.spxq_sczt else R.mipmap.spxq_sc)
        text_collect.text = getString(if (state.commonProductData.is_collect()) R.string.has_collect else R.string.collection)
        val layout_title_product_detail = headerView.findViewById<LinearLayout>(R.id.layout_title_product_detail)
        val ll_same = headerView.findViewById<LinearLayout>(R.id.ll_same)
        when (state.commonProductData.platform) {
            "hdk" -> {
                // Each of these calls ends in getSimilar, which then runs getLeaderStatus.
                getTbImage(
                    layout_title_product_detail, ll_same, state.commonProductData.temai_id,
                    mapOf(
                        "apiType" to "1",
                        "apiVersion" to "1.0",
                        "appKey" to APIs.TBKEY,
                        "longItemId" to state.commonProductData.temai_id,
                        "nick" to "",
                        "sign" to ""
                    )
                )
            }
            "tb" -> {
                // A null desc_url counts as empty through the ?: false fallback, so that product
                // takes the getTbImage path with an empty parameter map.
                if (state.commonProductData.desc_url?.isNotEmpty() ?: false) {
                    getTbImage2(
                        layout_title_product_detail,
                        ll_same,
                        state.commonProductData.tao_product_id,
                        state.commonProductData.desc_url!!
                    )
                } else {
                    getTbImage(
                        layout_title_product_detail,
                        ll_same,
                        state.commonProductData.tao_product_id,
                        mapOf()
                    )
                }
            }
            else -> {
                // Other platforms get no network image fetch here: imgList is refilled from what
                // saveImageLocal stored under this id, or cleared when nothing was cached.
                imgList.clear()
                imgList.addAll(getImageLocal(state.commonProductData.id))

                ultraAdapter.notifyDataSetChanged()

                getSimilar(state.commonProductData.id, ll_same)
            }
        }
        headerView
    }


    //获取淘宝的详情介绍
    private fun getTbDetail() {
        // The header and the product are captured before the request starts, so the response fills
        // this product's fields even if the shared product changes meanwhile.
        val headerView = headerView
        val commonProductData = state.commonProductData
        val map = mapOf("id" to commonProductData.id)

        HttpManager.getInstance().getDataAsync(
            "https://detail.m.tmall.com/item.htm",
            map,
            object : OkhttpCallBack() {
                override fun onError(e: IOException?) {
                }

                override fun onUi(result: String?) {

                    result?.let {
                        val data = JsonUtil.parseObject(result, TaobaoProductData::class.java)
                        // Any parse or lookup failure is swallowed, so the header may be left
                        // partly filled with no error shown.
                        try {
                            headerView.findViewById<ProductDetailTitleView>(R.id.product_detail_title0)
                                ?.setData(
                                    "预估赚" + com.priremex.app.util.StringUtil.keepTwoDecimals(
                                        Math.round(
                                            (if (data.item?.price == 0) data.product.minMarketPrice.toDouble() else data.item.price.toDouble()) * ((commonProductData.commission?.toDouble() ?: 0.0) * (state.mConfigData?.fix_reward_ratio?.toDouble()
                                                ?: 0.8)) * 100
                                        ).toDouble() / 100
                                    ),
                                    commonProductData.intro, commonProductData.sales_num?.toInt() ?: 0,
                                    0
                                )

                            // The first apiStack entry's value is a JSON string with escaped tabs,
                            // newlines and backslashes; these are stripped so it can be parsed as
                            // TaobaoProductInfo.
                            data.apiStack?.get(0)?.value?.let { _value ->
                                val value = _value.replace("\\t", "").replace("\\n", "").replace("\\", "")
                                val data_value = JsonUtil.parseObject(value, TaobaoProductInfo::class.java)
                                // The brand block is shown only when the parsed item exists; the
                                // text fields below are set either way, possibly to null.
                                data_value.item?.let { headerView.findViewById<LinearLayout>(R.id.layout_brand)?.visibility = View.VISIBLE }
                                headerView.findViewById<TextView>(R.id.tv_brand)?.text = data_value.item?.brand
                                headerView.findViewById<TextView>(R.id.tv_type)?.text = data_value.item?.cate_name
                                headerView.findViewById<TextView>(R.id.tv_where)?.text = data_value.item?.location
                                headerView.findViewById<TextView>(R.id.tv_company)?.text = data_value.seller?.shopName

                                getTbImage(
                                    headerView.findViewById(R.id.layout_title_product_detail),
                                    headerView.findViewById(R.id.ll_same),
                                    state.commonProductData.tao_product_id,
                                    mapOf()
                                )
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            })
    }

    /**
     * Requests the description page as jsonp; the current time in milliseconds is sent as t, and
     * map is passed as extra query parameters. product is captured here so the cache key stays
     * this product's id even when the response arrives after the shared product has changed.
     */
    private fun getTbImage(
        layout_title_product_detail: LinearLayout,
        ll_same: LinearLayout,
        id: String,
        map: Map<String, String>
    ) {
        val product = state.commonProductData
        val url =
            "http://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/" +
                    "?jsv=2.4.11" +
                    "&appKey=YOUR_APP_KEY" +
                    "&t=" +
                    Date().time +
                    "&api=mtop.taobao.detail.getdesc" +
                    "&v=6.0" +
                    "&type=jsonp" +
                    "&dataType=jsonp" +
                    "&timeout=20000" +
                    "&callback=mtopjsonp1" +
                    "&data={\"id\":\"$id\",\"type\":\"0\",\"f\":\"\"}" +
                    "&qq-pf-to=pcqq.discussion"

        HttpManager.getInstance().getDataAsync(url, map, object : OkhttpCallBack() {
            // On network failure the product's own slide_images stand in as detail images and are
            // cached, so the next visit through the cache path still shows something.
            override fun onError(e: IOException?) {
                saveImageLocal(product.slide_images,product.id)
                refreshDetailImages(product.slide_images)

                getSimilar(id, ll_same)
            }

            override fun onUi(result: String?) {
                val list =
                    MatchHtmlElementAttrValue.match2(
                        result,
                        "//img.alicdn.com.*?.(gif|png|jpg)"
                    )


                val images = arrayListOf<String>()

                list.forEach {
                    if (!it.startsWith("http")) {
                        images.add("${"https:"}${it}")
                    }
                }

                // When nothing usable matched, the fallback is the same as on error: slide_images
                // are cached and shown.
                if (images.size == 0) {
                    saveImageLocal(product.slide_images,product.id)
                    refreshDetailImages(product.slide_images)
                }else{
                    saveImageLocal(images,product.id)
                    refreshDetailImages(images)
                }

                // Similar products load only after the images are handled, whichever branch was
                // taken.
                getSimilar(id, ll_same)
            }
        })
    }

    /**
     * Shows the detail-title block only when there is at least one image, then replaces the
     * adapter's whole content rather than appending to it.
     */
    fun refreshDetailImages( images:List<String>){
        if (images.size > 0) {
            headerView.findViewById<LinearLayout>(R.id.layout_title_product_detail).visibility =
                View.VISIBLE
        } else {
            headerView.findViewById<LinearLayout>(R.id.layout_title_product_detail).visibility =
                View.GONE
        }
        adapter.clear()
        adapter.addAll(images)
    }

    /**
     * Fetches the description URL directly with a cookie and a desktop browser user agent. The
     * cookie's enc value is the URL-encoded Base64 of "spm=" plus the user's spm_name, followed by
     * ";thw=cn". Parsing, fallback and caching match getTbImage.
     */
    fun getTbImage2(
        layout_title_product_detail: LinearLayout,
        ll_same: LinearLayout,
        id: String,
        descUrl: String
    ) {
        val product = state.commonProductData
        val enc =
            "enc=" + URLEncoder.encode(
                com.example.lib_base.util.StringUtil.string2Base64(
                    "spm=" + state.userProfileData.profile.spm_name
                )
                , "UTF-8"
            )
        val cookie = enc + ";thw=cn"
        val header = mutableMapOf<String, String>()
        header["cookie"] = cookie
        header["user-agent"] =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.82 Safari/537.36"
        HttpManager.getInstance().getDataAsyncHeader(
            descUrl.let {
                if (it.startsWith("https:")) {
                    it
                } else {
                    "${"https:"}${it}"
                }
            },
            header,
            object : OkhttpCallBack() {
                override fun onError(e: IOException?) {
                    saveImageLocal(product.slide_images,product.id)
                    refreshDetailImages(product.slide_images)

                    getSimilar(id, ll_same)
                }

                override fun onUi(result: String?) {
                    val list =
                        MatchHtmlElementAttrValue.match2(result, "//img.alicdn.com.*?.(gif|png|jpg)")

                    val images = arrayListOf<String>()

                    list.forEach {
                        if (!it.startsWith("http")) {
                            images.add("${"https:"}${it}")
                        }
                    }

                    if(images.size == 0){
                        saveImageLocal(product.slide_images,product.id)
                        refreshDetailImages(product.slide_images)
                    }else{
                        saveImageLocal(images,product.id)
                        refreshDetailImages(images)
                    }

                    getSimilar(id, ll_same)
                }
            })


    }


    /**
     * Reads the JSON array saved by saveImageLocal under "productId" plus the id, and gives an
     * empty mutable list when nothing parses.
     */
    fun getImageLocal(productId: String):MutableList<String>{
        return JsonUtil.parseArray(LocalSpUtil.getString("productId"+productId),String::class.java) ?: mutableListOf()
    }

    /**
     * Overwrites any earlier list for this id; the key must match getImageLocal's.
     */
    private fun saveImageLocal(list:List<String>, id:String){
        val json = JsonUtil.parseObjToString(list)
        LocalSpUtil.saveString("productId"+id,json)
    }


    /**
     * Runs on the io scheduler and is observed on the main thread. An empty result leaves the
     * previous list and row visibility as they were. A single item hides the row, and two or more
     * show it and notify same_adapter, which does nothing if initView has not built it yet.
     * Errors, including null data, go to the empty error handler, so getLeaderStatus is skipped
     * when this request fails.
     */
    fun getSimilar(id: String, ll_same: LinearLayout) {
        api.getSimilar(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    //相似产品
                    val data = it.data!!.items
                    if (data.size > 0) {
                        list_same.clear()
                        list_same.addAll(data)

                        if (list_same.size < 2) {
                            ll_same.visibility = View.GONE
                        } else {
                            ll_same.visibility = View.VISIBLE
                            same_adapter?.notifyDataSetChanged()
                        }
                    }

                    getLeaderStatus()
                }
                .subscribe({ }, { })
                .addInList(subscriptionList)
    }


    /**
     * With no token the upgrade entry is hidden. Users with ws_enabled 0 see it without any
     * request. Everyone else asks the server, and an operate_status of 1 or 2 shows the entry and
     * stores apply_url as upgradeUrl; any other status hides it.
     */
    fun getLeaderStatus() {
        //未登录状态
        if (NetSource.token.isEmpty()) {
            llUpgrade?.visibility = View.GONE
        } else {
            //不是购物达人，普通会员
            if (state.userProfileData.profile.ws_enabled == 0) {
                llUpgrade?.visibility = View.VISIBLE
            } else {
                api.getLeaderStatus()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            val data = it.data!!
                            //升级失败或者未申请
                            if (data.operate_status == 1 || data.operate_status == 2) {
                                llUpgrade?.visibility = View.VISIBLE
                                upgradeUrl = data.apply_url
                            } else {
                                llUpgrade?.visibility = View.GONE
                            }
                        }
                        .subscribe({ }, { })
                        .addInList(subscriptionList)
            }
        }
    }


    fun getImageFromNet(list: List<String>): List<String> =
        mutableListOf<String>().apply {
            list.forEach {
                if (!it.startsWith("http")) {
                    add(
                        com.priremex.app.util.StringUtil.append(
                            com.priremex.app.util.StringUtil.append("https:", it),
                            "_760x760.jpg"
                        )
                    )
                } else {
                    add(com.priremex.app.util.StringUtil.append(it, "_760x760.jpg"))
                }
            }
        }

    /**
     * Prefers slide_images and falls back to images only when the slide list is empty.
     */
    fun getImageFromIntent(): List<String> =
        state.commonProductData.run {
            if (slide_images.isEmpty()) images else slide_images
        }

    /**
     * Built lazily by the factory on first use; refreshDetailImages and initView both go through
     * this one instance.
     */
    val adapter: CommodityRecyclerAdapter by lazy(Commodity2AdapterFactory(this))

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        // Any ActionSearchThenSuperSearch event on the bus closes this screen.
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    finish()
                }, { it.printStackTrace() }).addInList(subscriptionList)
    }



    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Cleared so that onResume does not overwrite the product that came with the new intent.
        productBeforeSame = null
        // The extra is read from the new intent parameter, which must not be null. A "from" value
        // containing "haodanku" is checked before "tb", so a value containing both loads HDK
        // detail. Without the extra, or for other values, refresh runs at once.
        intent!!.getStringExtra("from")?.let {
            when {
                it.contains("haodanku") -> {
                    api.getHDKProductDetailData(state.commonProductData.id)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnNext { refresh() }
                            .subscribe({ }, { })
                            .addInList(subscriptionList)
                }
                it.contains("tb") -> {
                    api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnNext { refresh() }
                            .subscribe({ }, { })
                            .addInList(subscriptionList)
                }
                else -> {
                    refresh()
                }
            }
        } ?: kotlin.run {
            refresh()
        }
    }

    /**
     * Delegates to Commodity2ActivityRefreshOther and returns the view that it yields.
     */
    val refreshOther: () -> View = {
        Commodity2ActivityRefreshOther(this)()
    }


    /**
     * Runs only when logged in and replaces the shared profile on success; failures keep the old
     * profile, and the error handler does nothing with them.
     */
    val refreshUserProfile: () -> Unit = {
        if (NetSource.token.isNotEmpty()) {
            api.getProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { state.userProfileData = it.data!! }
                .subscribe({ }, { })
                .addInList(subscriptionList)
        }
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)

        // Users with ws_enabled 0 get no collect button at all.
        layout_collect.visibility =
            if (state.userProfileData.profile.ws_enabled == 0) View.GONE else View.VISIBLE

        // Built before refresh runs below, since getSimilar only notifies same_adapter when it
        // exists.
        same_adapter = SameProuctAdapter(this@Commodity2Activity, list_same, functionSame)

        //这里设置recyclerview的适配器
        recycler_view.layoutManager = OffsetLinearLayoutManager(this@Commodity2Activity)
        // The adapter must be attached before refresh, which pushes the detail images through it.
        recycler_view.adapter = adapter


        // Same loading choice as onNewIntent, here based on the launch intent.
        intent.getStringExtra("from")?.let {
            when {
                it.contains("haodanku") -> {
                    api.getHDKProductDetailData(state.commonProductData.id)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnNext { refresh() }
                            .subscribe({ }, { })
                            .addInList(subscriptionList)
                }
                it.contains("tb") -> {
                    api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnNext { refresh() }
                            .subscribe({ }, { })
                            .addInList(subscriptionList)
                }
                else -> {
                    refresh()
                }
            }
        } ?: kotlin.run {
            refresh()
        }
    }


    override fun initEvent() {
        super.initEvent()
        // 滑到顶部
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The back-to-top button appears once the scroll offset is greater than one screen
                // height and hides again above it.
                click_return_top.visibility =
                    if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        click_return_top.onClick { ScrollToTopClick(it!!, this@Commodity2Activity)(this, it) }
        image_back.onClick { FinishClick(it!!, this@Commodity2Activity)(this, it) }
        layout_copy.onClick { TaobaoCopyClick(it!!, this@Commodity2Activity)(this, it) }

        layout_collect.setOnClickListener { CollectClickHandler(it, this).onClick() }

        layout_share.setOnClickListener { ShareClickHandler(it, this).onClick() }
        layout_buy.setOnClickListener { BuyClickHandler(it, this).onClick() }
        // The coupon is taken in the Taobao app, through selfBuy's buy command.
        headerView.findViewById<LinearLayout>(R.id.layout_coupon).onClick { selfBuy() }
    }

    //提示会再次跳转淘宝打开
    internal fun selfBuy() {
        //未登录状态
        if (NetSource.token.isNullOrEmpty()) {
            // Not logged in: opens the relogin screen with the "logout" action instead of buying.
            startActivity<YuFaDanReLoginActivity>("action" to "logout")
        } else {
            //登录状态
            val user = state.userProfileData
            // The authorisation dialog is shown only when relation auth is enabled, the profile
            // needs a relation and no relation id greater than 0 is set yet.
            if (user.taoke.relation_auth_enabled == 1L && user.profile.relation_needed == 1L && user.profile.relation_id <= 0) {
                    TaobaoAuthDialog.show(this@Commodity2Activity)
            } else {
                if (this@Commodity2Activity.isPkgInstalled("com.taobao.taobao")) {
                    val command = api.getCommand(state.commonProductData)
                    // The progress dialog opens before the command request; the error handler
                    // closes it, and success is handled by Commodity2SelfBuySuccessAction.
                    showProgressDialog()
                    command
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Commodity2SelfBuySuccessAction<CommandData>(this, true, this), { dismissProgressDialog() })
                            .addInList(subscriptionList)
                } else {
                    // Without the Taobao app installed there is no command request, only a toast.
                    ToastUtil.toast("您还没有安装淘宝",this)
                }
            }
        }
    }

    // The shown product, kept while a similar product's screen is open so onResume can restore it.
    private var productBeforeSame: CommonProductData? = null

    /**
     * id is a position in list_same. The current product is saved and the shared state points at
     * the similar one for the new screen; when the user comes back, onResume restores the saved
     * product.
     */
    private val functionSame: (Int) -> Unit = { id ->
        productBeforeSame = state.commonProductData
        //这里可以打开类似推荐的产品详情
        state.commonProductData =
            list_same[id]
        startActivity<Commodity2Activity>(
            "product_id" to list_same[id].id,
            "isFirstOrder" to isFirstOrder
        )
    }

    override fun onResume() {
        super.onResume()
        // Restores the product replaced by functionSame, then clears the saved copy so later
        // resumes change nothing; on the first resume it is null and nothing happens.
        productBeforeSame?.let { state.commonProductData = it }
        productBeforeSame = null
        // Reloads the profile each time the screen comes back, so login or membership changes made
        // elsewhere reach later checks such as selfBuy.
        refreshUserProfile()
    }

    override fun isNeedFinish(): Boolean {
        return true
    }
}
