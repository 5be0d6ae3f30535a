/*
 * Shows the detail screen for the product held in the shared state.commonProductData. It fills an
 * image pager, a header with similar products and a list, and offers collect, share, buy and
 * coupon actions. On creation and on each new intent, the "from" extra decides the load path. A
 * value containing "haodanku" or "tb" fetches product detail and hands the result to helper
 * objects built with this activity; any other value, or none, runs refresh directly. Tapping a
 * similar product swaps the shared product and saves this screen's one, and onResume puts it back.
 * Every Rx subscription is added to subscriptionList.
 */
package com.bridenex.agentx.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tmall.ultraviewpager.UltraViewPagerAdapter
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionSearchThenSuperSearch
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.Commodity2Activity
import com.priremex.app.ui.adapter.CommodityRecyclerAdapter
import com.priremex.app.ui.adapter.ProductSlideAdapter
import com.priremex.app.ui.adapter.SameProuctAdapter
import com.priremex.app.ui.widget.OffsetLinearLayoutManager
import com.priremex.app.ui.widget.TaobaoAuthDialog
import com.bridenex.agentx.util.StringUtil

import kotlinx.android.synthetic.main.activity_commodity.*
import kotlinx.android.synthetic.main.header_commodity.view.*

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

class CommodityActivity(override var content_layout_id: Int = R.layout.activity_commodity) : BaseActivity() {
    var is_collectable = false
    var llUpgrade: LinearLayout? = null
    var upgradeUrl: String? = null
    var same_adapter: SameProuctAdapter? = null
    /**
     * The same list instance is handed to ProductSlideAdapter, so changes to imgList are what that
     * adapter sees.
     */
    val imgList: MutableList<String> = ArrayList()
    var ultraAdapter = ProductSlideAdapter(
            imgList,
            this
    )

    var ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)

    /**
     * Inflated with no parent on first use. It holds same_view and layout_coupon and is passed to
     * CommodityRecyclerAdapter as its header.
     */
    val headerView by lazy { LayoutInflater.from(this).inflate(R.layout.header_commodity, null) }
    val list_same: MutableList<CommonProductData> = ArrayList()
    /**
     * Reads images from state, then asks for products similar to the current id. On the main
     * thread it replaces list_same in place, because same_adapter holds that same list. The
     * lambda's value is the View returned by invoking CommodityHeaderFill.
     */
    val refresh: () -> View = {
        setImages(getImageFromIntent())
        api.getSimilar(state.commonProductData.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list_same.clear(); list_same.addAll(it.data!!.items); same_adapter?.notifyDataSetChanged() }, { it.printStackTrace() })
                .addInList(subscriptionList)
        CommodityHeaderFill(this)()
    }
    /**
     * Skipped when no token is stored. Otherwise it writes the profile into state.userProfileData,
     * which selfBuy reads for its authorization check.
     */
    val refreshUserProfile: () -> Unit = {
        if (NetSource.token.isNotEmpty()) {
            api.getProfile()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { }
                    .subscribe({ state.userProfileData = it.data!! }, { it.printStackTrace() })
                    .addInList(subscriptionList)
        }
    }
    val images: MutableList<String> = ArrayList()
    /**
     * Each page is a fresh ImageView, and the view itself is the page key. That is why
     * isViewFromObject compares by identity and destroyItem can cast the key straight to View.
     */
    val viewpageAdapter: PagerAdapter by lazy {
        object : PagerAdapter() {
            override fun getCount(): Int = images.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(this@CommodityActivity)
                GlideApp.with(this@CommodityActivity).load(images[position]).into(imageView)
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
    }
    val adapter: CommodityRecyclerAdapter by lazy { CommodityRecyclerAdapter(this, headerView) }
    /**
     * The tapped item is stored in state.commonProductData and its id is passed as "product_id".
     * This screen's product is kept and put back in state when the screen resumes.
     */
    private var productBeforeSame: CommonProductData? = null

    /**
     * Passed to SameProuctAdapter as its tap callback, with the index of the tapped item in
     * list_same.
     */
    private val functionSame = { position: Int ->
        productBeforeSame = state.commonProductData
        state.commonProductData = list_same[position]
        startActivity<Commodity2Activity>("product_id" to list_same[position].id)
    }

    /**
     * Despite the name, this reads state rather than the intent. It prefers slide_images and falls
     * back to images only when slide_images is empty. For example, no slides and 3 images gives
     * those 3.
     */
    private fun getImageFromIntent(): MutableList<String> {
        val commonProductData = state.commonProductData
        return if (commonProductData.slide_images.isEmpty()) {
            commonProductData.images
        } else {
            commonProductData.slide_images
        }
    }

    /**
     * Any entry not starting with "http" gets "https:" put in front. An entry starting with "//"
     * becomes an https address, and entries already starting with "http" pass through unchanged.
     */
    private fun getImageFromNet(list: List<String>): List<String> {
        val result = ArrayList<String>()
        list.forEach {
            if (!it.startsWith("http")) result.add(StringUtil.append("https:", it)) else result.add(it)
        }
        return result
    }

    /**
     * Clearing and notifying first drops pages from the previous product before any new image
     * arrives. Each URL is then loaded into its own target, which receives the URL, its index,
     * this activity and the whole source list.
     */
    private fun setImages(tempImages: MutableList<String>) {
        images.clear()
        viewpageAdapter.notifyDataSetChanged()
        tempImages.forEachIndexed { index, url ->
            GlideApp.with(this).load(url).into(CommodityActivitySetImagesTarget(url, index, this, tempImages))
        }
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()

        // 开始新的搜索时关闭本页
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    finish()
                }, { it.printStackTrace() })
                .addInList(subscriptionList)
    }

    /**
     * Clearing the saved product stops the onResume that follows from restoring an older product
     * over the one the new intent expects in state. The intent is asserted non-null.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        productBeforeSame = null
        val from = intent!!.getStringExtra("from")
        if (from != null) {
            // Matching is by substring, in order. A value containing both "haodanku" and "tb"
            // takes the haodanku branch.
            if (from.contains("haodanku")) {
                api.getHDKProductDetailData(state.commonProductData.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(CommodityNewIntentHaodankuGuard(this, this))
                        .subscribe(CommodityNewIntentHaodankuSuccess(this, this), CommodityNewIntentHaodankuError(this, this))
                        .addInList(subscriptionList)
            } else if (from.contains("tb")) {
                api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(CommodityNewIntentTaobaoGuard(this, this))
                        .subscribe(CommodityNewIntentTaobaoSuccess(this, this), CommodityNewIntentTaobaoError(this, this))
                        .addInList(subscriptionList)
            } else {
                refresh.invoke()
            }
        } else {
            refresh.invoke()
        }
    }

    /**
     * same_adapter must exist before it is attached to the header's RecyclerView. The branching on
     * "from" mirrors onNewIntent but uses the Init helper objects, and its haodanku path has no
     * doOnNext handler.
     */
    override fun initView() {
        super.initView()
        same_adapter = SameProuctAdapter(this, list_same, functionSame)
        headerView.findViewById<RecyclerView>(R.id.same_view).adapter = same_adapter
        recycler_view.layoutManager = OffsetLinearLayoutManager(this)
        recycler_view.adapter = adapter

        val from = intent.getStringExtra("from")
        if (from != null) {
            if (from.contains("haodanku")) {
                api.getHDKProductDetailData(state.commonProductData.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { }
                        .subscribe(CommodityInitHaodankuSuccess(this, this), CommodityInitHaodankuError<SearchData>(this, this))
                        .addInList(subscriptionList)
            } else if (from.contains("tb")) {
                api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(CommodityInitTaobaoGuard(this, this))
                        .subscribe(CommodityInitTaobaoSuccess(this, this), CommodityInitTaobaoError<SearchData>(this, this))
                        .addInList(subscriptionList)
            } else {
                refresh.invoke()
            }
        } else {
            refresh.invoke()
        }

    }


    override fun initEvent() {
        super.initEvent()
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button appears only after scrolling more than one screen height. For
                // example, with screenHeight 1920, an offset of 2000 shows it and 1500 hides it.
                click_return_top.visibility = if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })

        click_return_top.onSingleClick {
            recycler_view.scrollToPosition(0)
            click_return_top.visibility = View.GONE
        }

        image_back.onSingleClick { finish() }
        layout_collect.onSingleClick {
            // Collect, share and buy all require a stored token. Without one they open the login
            // screen with action "logout" and stop.
            if (NetSource.token.isEmpty()) {
                startActivity<YuFaDanReLoginActivity>("action" to "logout")
                return@onSingleClick
            }
            api.collectProduct(state.commonProductData.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ is_collectable = true }, { it.printStackTrace() })
                    .addInList(subscriptionList)
        }
        layout_share.onSingleClick {
            if (NetSource.token.isEmpty()) {
                startActivity<YuFaDanReLoginActivity>("action" to "logout")
                return@onSingleClick
            }
            api.getSelfBuyShareCommand(state.commonProductData.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { }
                    .subscribe({ }, { it.printStackTrace() })
                    .addInList(subscriptionList)
        }
        layout_buy.onSingleClick { selfBuy() }

        headerView.layout_coupon.onSingleClick {
            // The coupon link wins over the product link. If both are null, the tap does nothing.
            val link = state.commonProductData.coupon_link ?: state.commonProductData.product_link
            if (link != null) gotoShop(this@CommodityActivity, link)
        }
    }

    /**
     * The checks run in order: login first, then Taobao authorization, then the command request.
     */
    private fun selfBuy() {
        if (NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>("action" to "logout")
            return
        }
        val userProfileData = state.userProfileData
        // The dialog is shown only when all three conditions hold. For example, auth enabled 1,
        // relation needed 1 and relation_id 0 shows the dialog; a relation_id of 5 continues to
        // the request.
        if (userProfileData.taoke.relation_auth_enabled == 1L && userProfileData.profile.relation_needed == 1L && userProfileData.profile.relation_id <= 0L) {
            TaobaoAuthDialog.show(this)
            return
        }

        if (NetSource.token.isEmpty()) {
            api.getCommandV2(state.commonProductData.id, state.commonProductData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { }
                    .subscribe(CommoditySelfBuySuccess(this, this), CommoditySelfBuyError(this, this))
                    .addInList(subscriptionList)
        } else {
            // The full product data is sent here. Both request branches deliver to the same
            // success and error handlers.
            api.getCommand(state.commonProductData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { }
                    .subscribe(CommoditySelfBuySuccess(this, this), CommoditySelfBuyError(this, this))
                    .addInList(subscriptionList)
        }
    }


    override fun onResume() {
        super.onResume()
        // This runs on return from a similar product's screen and restores the product saved by
        // functionSame. It is cleared right after, so the restore happens once only.
        productBeforeSame?.let { state.commonProductData = it }
        productBeforeSame = null
        // The profile is reloaded on every resume, so a login finished on another screen is picked
        // up here.
        refreshUserProfile.invoke()
    }

    /**
     * 判断手机里是否安装了指定应用
     *
     * @param pkgName 包名
     * @return 是否安装
     */
    fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        // pi stays null when getPackageInfo throws NameNotFoundException, so a missing package
        // yields false.
        var pi: PackageInfo? = null
        try {
            pi = context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return if (pi == null) {
            false
        } else {
            true
        }
    }

    /**
     * A generic VIEW intent lets the system choose which app opens the URL. Any exception, such as
     * ActivityNotFoundException when nothing can handle it, is caught and printed, so the tap
     * silently does nothing.
     */
    fun gotoShop(activity: Activity, url: String) {
        try {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val uri = Uri.parse(url)
            intent.data = uri
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
