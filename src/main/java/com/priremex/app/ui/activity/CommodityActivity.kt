/*
 * Shows one product's detail screen, driven by the shared state.commonProductData. At start or on
 * a new intent it may refetch the product according to the "from" extra, then refresh redraws the
 * header, slides, coupon and cached detail images. It also starts a network chain: the Tmall page
 * gives a description URL or falls back to the mtop description request, the image URLs found
 * replace and re-cache the detail list, and similar products are fetched last. Tapping a similar
 * product swaps it into the shared state, and onResume puts this product back on return. Buying
 * goes through selfBuy's login, authorization and installed-app checks before a command is
 * requested.
 */
package com.priremex.app.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.lib_base.util.StringUtil
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionSearchThenSuperSearch
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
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
import com.tmall.ultraviewpager.UltraViewPager
import com.tmall.ultraviewpager.UltraViewPagerAdapter

import java.io.IOException
import java.net.URLEncoder
import java.util.Date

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

class CommodityActivity(override var content_layout_id: Int = R.layout.activity_commodity) : BaseActivity() {

        /**
         * Slide image list held by reference by ultraAdapter; refresh clears and refills this same
         * instance, so assigning a new list would leave the adapter showing the old one.
         */
        val imgList = ArrayList<String>()
        private var ultraAdapter = ProductSlideAdapter(imgList, this)
        var ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
        /**
         * Lazy because the intent is only available after the activity is launched; once read, it
         * keeps the value from the first intent, since onNewIntent does not reset it.
         */
        val isFirstOrder by lazy {
            this.intent.getBooleanExtra("isFirstOrder", false)
        }
        /**
         * The header is built once, with no parent, by the full header builder (slides, tag,
         * upgrade entry), and then handed to the recycler adapter as its header.
         */
        val headerView by lazy(CommodityActivityHeaderFactory(this))
        /**
         * Backing list for same_adapter and the list functionSame indexes into; getSimilar
         * replaces its contents in place rather than the instance.
         */
        val list_same = ArrayList<CommonProductData>()
        var same_adapter: SameProuctAdapter? = null

        /**
         * Only starts the asynchronous detail-image chain and returns the header at once, before
         * any response arrives.
         */
        val refreshOther: () -> View = {
            getTbDetail()
            headerView
        }
        var upgradeUrl: String? = null
        var tvUpgrade: TextView? = null
        var llUpgrade: LinearLayout? = null
        var tvUpgradeContent: TextView? = null
        var commandData: CommandData? = null
        /**
         * Redraws everything synchronously from state.commonProductData; the detail images shown
         * here come from the local cache, and the network results from refreshOther land later
         * through refreshDetailImages.
         */
        val refresh: () -> View = {
            refreshOther()
            val commonProductData = state.commonProductData
            // The collect click toggles on this tag, so it starts from the product's collect state.
            findViewById<LinearLayout>(R.id.layout_collect).tag = if (commonProductData.is_collect()) "already" else "no"
            findViewById<ImageView>(R.id.image_collect).setImageResource(if (commonProductData.is_collect()) R.mipmap.spxq_sczt else R.mipmap.spxq_sc)
            findViewById<TextView>(R.id.text_collect).text = getString(if (commonProductData.is_collect()) R.string.has_collect else R.string.collection)
            when (commonProductData.has_coupon == 1 && commonProductData.coupon_amount.toFloat() > 0) {
                // The coupon row shows only when has_coupon is 1 and the amount is above zero; for
                // example, has_coupon 1 with amount 0 takes the false branch and hides it.
                true -> headerView.findViewById<LinearLayout>(R.id.layout_coupon).apply {
                    headerView.findViewById<TextView>(R.id.tv_coupon_content).text = commonProductData.coupon_amount.toString()
                    visibility = View.VISIBLE
                }
                false -> headerView.findViewById<LinearLayout>(R.id.layout_coupon).apply {
                    visibility = View.GONE
                }
            }
            headerView.showProduct(commonProductData)
            headerView.findViewById<TextView>(R.id.text_title).onClick { CopyTitleAction(commonProductData, headerView, this@CommodityActivity)() }
            headerView.findViewById<TextView>(R.id.text_recommend).onClick { CopyRecommendAction(headerView, this@CommodityActivity)() }
            getImageFromIntent().let {
                imgList.clear()
                imgList.addAll(it)
                ultraAdapter.notifyDataSetChanged()
            }
            getImageLocal(commonProductData.id).let {
                // Cached images for this id are shown first; when getTbDetail's chain finishes,
                // they are replaced. For a product never cached, the list is empty, so the detail
                // title stays hidden until then.
                refreshDetailImages(it)
            }

            refreshUserProfile()
            if (state.userProfileData.profile.ws_enabled != 0) {
                // Reads the profile already in state, since refreshUserProfile's response has not
                // arrived yet.
                getLeaderStatus()
            }
            headerView
        }
        /**
         * Skipped when the token is empty; on success it replaces state.userProfileData, which
         * initView, getLeaderStatus and selfBuy read.
         */
        @SuppressLint("CheckResult")
        val refreshUserProfile: () -> Unit = {
            if (NetSource.token.isNotEmpty()) {
                api.getProfile()
                        .actionNoProgress(false, false) {
                            state.userProfileData = it
                        }
            }
        }

        /**
         * Detail image adapter, built lazily; refreshDetailImages clears and refills it.
         */
        val adapter by lazy(CommodityActivityAdapterFactory(this))

        override fun initView() {
            super.initView()

            setStatusBar(true)

            // The collect entry is hidden when ws_enabled is 0, using whatever profile is in state
            // when the view is built.
            findViewById<LinearLayout>(R.id.layout_collect).visibility = if (state.userProfileData.profile.ws_enabled == 0) View.GONE else View.VISIBLE
            // 相似推荐列表
            same_adapter = SameProuctAdapter(this, list_same, functionSame)
            // same_adapter has to be set before refresh starts the chain, because getSimilar's
            // response calls same_adapter?.notifyDataSetChanged and would otherwise skip the
            // update.
            headerView.findViewById<RecyclerView>(R.id.same_view).adapter = same_adapter

            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = OffsetLinearLayoutManager(this)

            findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

            // The caller must already have put the product into state.commonProductData, since its
            // id drives the fetch. "haodanku" is tested before "tb", so a value containing both
            // takes the first branch; with no extra, the state is shown as is.
            intent.getStringExtra("from")?.let {
                when {
                    it.contains("haodanku") -> api.getHDKProductDetailData(state.commonProductData.id)
                            .actionNoProgress(true, true) { data ->
                                state.commonProductData = data.item
                                refresh()
                            }
                    it.contains("tb") -> api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                            .actionNoProgress(true, true) { data ->
                                state.commonProductData = data.item
                                refresh()
                            }
                    else -> refresh()
                }
            } ?: run {
                refresh()
            }
        }

        override fun initEvent() {
            super.initEvent()

            findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The back-to-top button appears once the scroll offset passes one screen
                    // height: with a screen height of 1920, an offset of 2000 shows it and 1500
                    // hides it.
                    findViewById<ImageView>(R.id.click_return_top).visibility = if (findViewById<RecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
                }
            })


            findViewById<ImageView>(R.id.click_return_top).setOnClickListener { ScrollToTopClick(it, this).onClick() }

            findViewById<ImageView>(R.id.image_back).setOnClickListener { FinishClick(it, this).onClick() }
            findViewById<LinearLayout>(R.id.layout_copy).setOnClickListener { CopyTaobaoClick(it, this).onClick() }
            findViewById<LinearLayout>(R.id.layout_collect).setOnClickListener { CommodityCollectClick(it, this)() }
            findViewById<LinearLayout>(R.id.layout_share).setOnClickListener { CommodityShareClick(it, this)() }
            findViewById<LinearLayout>(R.id.layout_buy).setOnClickListener { CommodityBuyClick(it, this)() }


            // The coupon is taken in the Taobao app, through selfBuy's buy command.
            headerView.findViewById<LinearLayout>(R.id.layout_coupon).onClick {
                selfBuy()
            }
        }

        override fun onResume() {
            super.onResume()
            // Undoes functionSame: productBeforeSame is non-null only after a similar product was
            // opened. Restoring it makes selfBuy and other state readers act on this screen's
            // product again; the header itself is not redrawn here.
            productBeforeSame?.let { state.commonProductData = it }
            productBeforeSame = null
            refreshUserProfile()
        }


        override fun reload() {
            refresh()
        }

        override fun onSignalReceiver() {
            super.onSignalReceiver()
            // The screen closes whenever an ActionSearchThenSuperSearch is posted on MagicBus;
            // errors are only printed. The subscription is kept in subscriptionList.
            MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe({
                finish()
            }, {
                it.printStackTrace()
            }).addInList(subscriptionList)
        }

        /*******************查看同款***************************/
        // The shown product, kept while a similar product's screen is open so onResume can
        // restore it.
        private var productBeforeSame: CommonProductData? = null

        /**
         * Click callback for SameProuctAdapter, given the tapped position i; it saves the current
         * product so onResume can restore it when this screen comes back.
         */
        private val functionSame = { i: Int ->
            productBeforeSame = state.commonProductData
            state.commonProductData = list_same[i]
            startActivity<Commodity2Activity>("product_id" to list_same[i].id, "isFirstOrder" to isFirstOrder)
        }


        override fun isNeedFinish(): Boolean {
            return true
        }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // onNewIntent runs before onResume, so clearing this keeps onResume from overwriting the
        // product that the new launch placed in state.
        productBeforeSame = null
        // Reads "from" from the new intent, not from getIntent(); the "!!" makes a null intent
        // throw.
        intent!!.getStringExtra("from")?.let {
            when {
                it.contains("haodanku") -> api.getHDKProductDetailData(state.commonProductData.id)
                        .actionNoProgress(true, true) { data ->
                            state.commonProductData = data.item
                            refresh()
                        }
                it.contains("tb") -> api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                        .actionNoProgress(true, true) { data ->
                            state.commonProductData = data.item
                            refresh()
                        }
                else -> refresh()
            }
        } ?: kotlin.run {
            refresh()
        }
    }

    /***************获取淘宝图文详情****************************/
    private fun getTbDetail() {
        // The header and product are captured now, so the callbacks work on the product current
        // when the request began, even if state changes before the response arrives.
        val header = headerView
        val commonProductData = state.commonProductData
        HttpManager.getInstance().getDataAsync("https://detail.m.tmall.com/item.htm",
                mapOf("id" to commonProductData.id),
                object : OkhttpCallBack() {
                    override fun onError(e: IOException?) {
                        getTbImage(header.findViewById<LinearLayout>(R.id.layout_title_product_detail),
                                header.findViewById<LinearLayout>(R.id.ll_same),
                                commonProductData.id,
                                mapOf("id" to commonProductData.id),
                                commonProductData.slide_images)
                    }

                    override fun onUi(result: String?) {
                        // 详情页中带有图文详情地址时直接请求该地址，否则走接口获取
                        val descUrl = Regex("descUrl\"?\\s*:\\s*\"([^\"]+)\"").find(result ?: "")?.groupValues?.get(1)
                        if (descUrl.isNullOrEmpty()) {
                            getTbImage(header.findViewById<LinearLayout>(R.id.layout_title_product_detail),
                                    header.findViewById<LinearLayout>(R.id.ll_same),
                                    commonProductData.id,
                                    mapOf("id" to commonProductData.id),
                                    commonProductData.slide_images)
                        } else {
                            getTbImage2(header.findViewById<LinearLayout>(R.id.layout_title_product_detail),
                                    header.findViewById<LinearLayout>(R.id.ll_same),
                                    commonProductData.id,
                                    descUrl,
                                    commonProductData.slide_images)
                        }
                    }
                })
    }
    private fun getTbImage(layout_title_product_detail: LinearLayout, ll_same: LinearLayout, id: String, map: Map<String, String>, slideImages: List<String>) {
        // The product id is placed in the data parameter and also passed again through map; t is
        // the current time in milliseconds. A failed request falls back to the slide images.
        HttpManager.getInstance().getDataAsync("http://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/?jsv=2.4.11&appKey=YOUR_APP_KEY&t=${Date().time}&api=mtop.taobao.detail.getdesc&v=6.0&type=jsonp&dataType=jsonp&timeout=20000&callback=mtopjsonp1&data={\"id\":\"$id\",\"type\":\"0\",\"f\":\"\"}&qq-pf-to=pcqq.discussion",
                map,
                object : OkhttpCallBack() {
                    override fun onError(e: IOException?) {
                        saveImageLocal(slideImages, id)
                        refreshDetailImages(slideImages)
                        getSimilar(id, ll_same)
                    }

                    override fun onUi(result: String?) {
                        // Only protocol-relative matches (those not starting with "http") are
                        // kept, each prefixed with "https:"; absolute matches are dropped. When
                        // nothing is left, the slide images are shown and cached under this id
                        // instead.
                        MatchHtmlElementAttrValue.match2(result, "//img.alicdn.com.*?.(gif|png|jpg)").filter { !it.startsWith("http") }.map { "https:$it" }.let {
                            if (it.isEmpty()) {
                                saveImageLocal(slideImages, id)
                                refreshDetailImages(slideImages)
                            } else {
                                saveImageLocal(it, id)
                                refreshDetailImages(it)
                            }

                        }
                        // getSimilar runs after either outcome, as it also does in onError, so
                        // similar products load even when the detail images fail.
                        getSimilar(id, ll_same)
                    }

                }
        )
    }
    /**
     * Controls both the detail title's visibility and the adapter contents: an empty list hides
     * the title and empties the adapter.
     */
    fun refreshDetailImages(images: List<String>) {
        if (images.isNotEmpty()) {
            headerView.findViewById<LinearLayout>(R.id.layout_title_product_detail).visibility = View.VISIBLE
        } else {
            headerView.findViewById<LinearLayout>(R.id.layout_title_product_detail).visibility = View.GONE
        }

        adapter.clear()
        adapter.addAll(images)
    }
    /**
     * Keeps the input order; entries starting with "http" get the "_760x760.jpg" suffix through
     * StringUtil.append, and any others are first given an "https:" prefix and then the suffix.
     */
    fun getImageFromNet(images: List<String>) = ArrayList<String>().apply {
        images.forEach {
            when {
                it.startsWith("http") -> com.priremex.app.util.StringUtil.append(it, "_760x760.jpg").also { file ->
                    add(file)
                }
                else -> com.priremex.app.util.StringUtil.append(com.priremex.app.util.StringUtil.append("https:", it), "_760x760.jpg").also { file ->
                        add(file)
                    }
            }
        }
    }
    /**
     * Reads the shared state, not the intent: slide_images are used when non-empty, otherwise
     * images.
     */
    fun getImageFromIntent(): List<String> {
        return state.commonProductData.let {
            when (it.slide_images.isEmpty()) {
                true -> it.images
                false -> it.slide_images
            }
        }
    }
    // 详情图片按商品id缓存在本地
    fun getImageLocal(productId: String) = JsonUtil.parseArray(LocalSpUtil.getString("productId$productId"), String::class.java)
            ?: ArrayList()
    /**
     * Uses the same "productId" + id key that getImageLocal reads and overwrites any earlier list;
     * getImageLocal yields an empty list when nothing parses.
     */
    private fun saveImageLocal(images: List<String>, productId: String) = LocalSpUtil.saveString("productId$productId", JsonUtil.parseObjToString(images))

    /***************获取天猫图文详信息************************************/
    fun getTbImage2(layout_title_product_detail: LinearLayout, ll_same: LinearLayout, id: String, descUrl: String, slideImages: List<String>) {
        // The cookie carries the URL-encoded Base64 of "spm=" followed by the profile's spm_name,
        // plus thw=cn.
        val cookie = "enc=" + URLEncoder.encode(StringUtil.string2Base64("spm=${state.userProfileData.profile.spm_name}"), "UTF-8") + ";thw=cn"
        val header = mutableMapOf<String, String>().apply {
            this["cookie"] = cookie
            this["user-agent"] = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.82 Safari/537.36"
        }
        HttpManager.getInstance().getDataAsyncHeader(
                if (!descUrl.startsWith("https:")) {
                    "https:$descUrl"
                } else {
                    descUrl
                },
                header,
                object : OkhttpCallBack() {
                    override fun onError(e: IOException?) {
                        saveImageLocal(slideImages, id)
                        refreshDetailImages(slideImages)
                        getSimilar(id, ll_same)
                    }

                    override fun onUi(result: String?) {
                        // Parsed exactly as in getTbImage: protocol-relative image URLs are kept
                        // with "https:" added, and an empty result falls back to the slide images.
                        MatchHtmlElementAttrValue.match2(result, "//img.alicdn.com.*?.(gif|png|jpg)").filter { !it.startsWith("http") }.map { "https:$it" }.let {
                            if (it.isEmpty()) {
                                saveImageLocal(slideImages, id)
                                refreshDetailImages(slideImages)
                            } else {
                                saveImageLocal(it, id)
                                refreshDetailImages(it)
                            }

                        }
                        getSimilar(id, ll_same)
                    }

                })
    }

    /****************获取相似推荐的商品******************************/
    fun getSimilar(product_id: String, ll_same: LinearLayout) {
        // The results replace list_same in place, and the similar section is hidden when the list
        // comes back empty.
        api.getSimilar(product_id)
                .actionNoProgress(true, true) {
                    list_same.clear()
                    list_same.addAll(it.items)
                    same_adapter?.notifyDataSetChanged()
                    ll_same.visibility = if (list_same.isEmpty()) View.GONE else View.VISIBLE
                }
    }

    // 显示或者隐藏升级入口
    fun getLeaderStatus() {
        // Three outcomes: logged out hides the upgrade entry, ws_enabled 0 shows it at once, and
        // otherwise it shows only after the leader-status request succeeds. While llUpgrade is
        // null, nothing changes.
        if (NetSource.token.isEmpty()) {
            llUpgrade?.visibility = View.GONE
        } else {
            if (state.userProfileData.profile.ws_enabled == 0) {
                llUpgrade?.visibility = View.VISIBLE
            } else {
                // Only success matters here; the response data is not read.
                api.getLeaderStatus()
                        .actionNoProgress(true, true) {
                            llUpgrade?.visibility = View.VISIBLE
                        }
            }
        }
    }

    // 发起自购
    @SuppressLint("CheckResult")
    internal fun selfBuy() {
        // Without a token, the relogin screen opens with action "logout" and no command is
        // requested.
        if (NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>("action" to "logout")
            return
        }
        // All three must hold to show the dialog: for example, auth enabled 1, relation needed 1
        // and relation_id 0 shows it, while relation_id 5 lets the purchase continue.
        if (state.userProfileData.taoke.relation_auth_enabled == 1L && state.userProfileData.profile.relation_needed == 1L && state.userProfileData.profile.relation_id <= 0) {
            TaobaoAuthDialog.show(this)
            return
        }

        // A command is requested only when the Taobao package is installed. The result is kept in
        // commandData and opened in the Taobao app.
        if (isPkgInstalled("com.taobao.taobao")) {
            // The request runs on the io scheduler and its results on the main thread; the
            // doOnNext check runs on each response before the response subscriber, and failures go
            // to the error handler.
            api.getCommand(state.commonProductData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(CommodityActivitySelfBuyCheck(this, true, this))
                    .subscribe(CommodityActivitySelfBuyResponse(this, true, this), CommodityActivitySelfBuyError<Any>(this, true, this))
                    .addInList(subscriptionList)
        } else {
            ToastUtil.toast("您还没有安装淘宝", this)
        }


    }
}
