/*
 * Shows one product's detail screen, reading the product from the shared state object rather than
 * from intent extras. initView and onNewIntent pick a loader by the "from" extra: a haodanku
 * detail call, a Taobao detail search, or the local refresh function. Every Rx subscription is
 * kept in subscriptionList. Tapping a similar product stores the current product in
 * productBeforeSame, puts the chosen one into state and opens another instance of this screen, and
 * onResume puts the stored product back. onResume also reloads the user profile when a token
 * exists, while the collect, share, buy and coupon controls lead to login, purchase, share or
 * coupon flows.
 */
package com.bridenex.agentx.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.tmall.ultraviewpager.UltraViewPagerAdapter
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionSearchThenSuperSearch
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.bridenex.agentx.ui.CommonWebViewActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.CommodityRecyclerAdapter
import com.priremex.app.ui.adapter.ProductSlideAdapter
import com.priremex.app.ui.adapter.SameProuctAdapter
import com.priremex.app.ui.widget.OffsetLinearLayoutManager
import com.priremex.app.ui.widget.TaobaoAuthDialog
import com.bridenex.agentx.util.StringUtil

import kotlinx.android.synthetic.main.activity_commodity2.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * The layout id is a constructor parameter with a default value, and it overrides the base
 * activity's layout property.
 */
class Commodity2Activity(override var content_layout_id: Int = R.layout.activity_commodity2) : BaseActivity() {

    var is_collectable = false
    var upgradeUrl: String? = null
    var llUpgrade: LinearLayout? = null

    val imgList = mutableListOf<String>()

    /**
     * The slide adapter receives imgList and a no-op click callback, and ultraViewPagerAdapter
     * wraps it for the UltraViewPager.
     */
    var ultraAdapter: ProductSlideAdapter = ProductSlideAdapter(imgList, this, { })
    var ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
    val headerView: View by lazy {
        createHeaderView(this)
    }
    var same_adapter: SameProuctAdapter? = null
    val list_same: MutableList<CommonProductData> = ArrayList()

    /**
     * refresh is built once, when the activity object is constructed, from refreshAction(this).
     * Calling it runs the load path used when "from" names neither haodanku nor tb.
     */
    val refresh: () -> View = refreshAction(this)

    /**
     * Uses slide_images of the current product in state and falls back to images only when
     * slide_images is empty. If both lists are empty, an empty list is returned.
     */
    private fun getImageFromIntent(): List<String> {
        val commonProductData = state.commonProductData
        return if (commonProductData.slide_images.isEmpty()) {
            commonProductData.images
        } else {
            commonProductData.slide_images
        }
    }

    private fun getImageFromNet(list: List<String>): List<String> {
        var result = mutableListOf<String>()
        list.forEach {
            if (!it.startsWith("http")) {
                result.add(StringUtil.append("https:", it))
            } else {
                result.add(it)
            }
        }
        return result
    }

    /**
     * Does nothing when no token is stored. Otherwise the profile request runs on the io
     * scheduler, its callbacks run on the main thread, and the subscription is tracked in
     * subscriptionList.
     */
    val refreshUserProfile: () -> Unit = {
        if (NetSource.token.isNotEmpty()) {
            api.getProfile()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(refreshUserProfileAction1(this))
                    .subscribe(refreshUserProfileAction2(this), refreshUserProfileAction3(this))
                    .addInList(subscriptionList)
        }
    }

    val images = mutableListOf<String>()

    val viewpageAdapter: PagerAdapter by lazy {
        createViewpageAdapter(this)
    }

    val adapter: CommodityRecyclerAdapter by lazy {
        createCommodityRecyclerAdapter(this)
    }

    /**
     * Empties images and notifies the pager before any load starts, so old pictures disappear
     * first. Each URL is then loaded through Glide into a target that is given its index and the
     * full list.
     */
    private fun setImages(tempImages: List<String>) {
        images.clear()
        viewpageAdapter.notifyDataSetChanged()
        tempImages.forEachIndexed { index, s ->
            GlideApp.with(this).load(s).into(setImagesTarget(s, index, this, tempImages))
        }
    }

    /**
     * While this subscription lives, any ActionSearchThenSuperSearch posted on MagicBus closes
     * this screen, and errors go to onActionInUI2.
     */
    override fun onSignalReceiver() {
        super.onSignalReceiver()
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ finish() }, onActionInUI2)
                .addInList(subscriptionList)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Clears the saved product so that the onResume following this intent does not replace the
        // product already placed in state for it.
        productBeforeSame = null
        val from = intent!!.getStringExtra("from")
        // The match is by substring: "from" = "haodanku_list" takes this branch, and a null extra
        // falls through to refresh().
        if (from?.contains("haodanku") == true) {
            api.getHDKProductDetailData(state.commonProductData.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(onNewIntentAction1(this, this))
                    .subscribe(onNewIntentAction2(this, this), onNewIntentAction3(this, this))
                    .addInList(subscriptionList)
        } else if (from?.contains("tb") == true) {
            api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(onNewIntentAction4(this, this))
                    .subscribe(onNewIntentAction5(this, this), onNewIntentAction6(this, this))
                    .addInList(subscriptionList)
        } else {
            refresh()
        }
    }

    override fun initView() {
        super.initView()
        // functionSame is declared further down, but property initialisers run during
        // construction, so it is already set by the time initView runs.
        same_adapter = SameProuctAdapter(this, list_same, functionSame)
        recycler_view.layoutManager = OffsetLinearLayoutManager(this)
        recycler_view.adapter = adapter

        val from = intent.getStringExtra("from")
        if (from?.contains("haodanku") == true) {
            api.getHDKProductDetailData(state.commonProductData.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(initViewAction1(this, this))
                    .subscribe(initViewAction2(this, this), initViewAction3(this, this))
                    .addInList(subscriptionList)
        } else if (from?.contains("tb") == true) {
            api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(initViewAction4(this, this))
                    .subscribe(initViewAction5(this, this), initViewAction6(this, this))
                    .addInList(subscriptionList)
        } else {
            refresh()
        }
    }

    private var productBeforeSame: CommonProductData? = null

    /**
     * Receives the tapped index into list_same. Saving the current product first lets onResume
     * restore it when the user returns to this screen.
     */
    private val functionSame: (Int) -> Unit = {
        productBeforeSame = state.commonProductData
        state.commonProductData = list_same[it]
        startActivity(Intent(this, Commodity2Activity::class.java))
    }

    override fun initEvent() {
        super.initEvent()

        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Shows the return-to-top button only after the list has scrolled more than one
                // screen height. With a screenHeight of 1920, an offset of 2000 shows it and an
                // offset of 1900 hides it.
                click_return_top.visibility = if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })

        click_return_top.onClick {
            recycler_view.scrollToPosition(0)
        }
        image_back.onClick {
            finish()
        }

        layout_collect.onClick {
            // Without a token, the login screen opens with action "logout"; with a token,
            // buyCommodity runs.
            if (NetSource.token.isEmpty()) {
                AnkoInternals.internalStartActivity(this@Commodity2Activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            } else {
                buyCommodity(this@Commodity2Activity)
            }
        }
        layout_share.onClick {
            shareCommodity(this@Commodity2Activity)
        }
        layout_buy.onClick {
            selfBuy()
        }

        headerView.findViewById<LinearLayout>(R.id.layout_coupon).onClick {
            val couponUrl = state.commonProductData.coupon_url
            // The title is set before the empty check, so it changes even when there is no coupon
            // URL and nothing opens.
            state.superSearchData.title = "优惠券"

            if (couponUrl.isEmpty()) {
                return@onClick
            }

            // Opens the coupon in the Taobao app when it is installed, otherwise in the in-app
            // web view.
            if (isPkgInstalled(this@Commodity2Activity, "com.taobao.taobao")) {
                gotoShop(this@Commodity2Activity, couponUrl)
            } else {
                state.url = couponUrl
                startActivity<CommonWebViewActivity>()
            }
        }
    }

    /**
     * Requires a token first. If relation authorisation is enabled, the user needs a relation and
     * relation_id is zero or negative, the Taobao auth dialog is shown instead of requesting a
     * purchase command.
     */
    private fun selfBuy() {
        if (NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>("action" to "logout")
            return
        }
        val userProfileData = state.userProfileData
        //关联渠道功能已经开启 且用户关联渠道需要授权但还没有授权
        if (userProfileData.taoke.relation_auth_enabled == 1L && userProfileData.profile.relation_needed == 1L && userProfileData.profile.relation_id <= 0) {
            TaobaoAuthDialog.show(this)
        } else {
            val observable = if (NetSource.token.isEmpty()) {
                api.getCommandV2(state.commonProductData.id, state.commonProductData)
            } else {
                api.getCommand(state.commonProductData)
            }
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(selfBuyAction1(this, this))
                    .subscribe(selfBuyAction2(this, this), selfBuyAction3(this, this))
                    .addInList(subscriptionList)
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the product that was current before a similar-product jump, then clears the
        // saved value so the restore happens only once.
        productBeforeSame?.let { state.commonProductData = it }
        productBeforeSame = null
        refreshUserProfile()
    }

    /**
     * 判断是否安装目标应用
     *
     * @param context 上下文
     * @param pkgName 目标应用的包名
     * @return 是否安装目标应用
     */
    fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        var pkgInfo: PackageInfo?
        try {
            pkgInfo = context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            pkgInfo = null
            e.printStackTrace()
        }

        return pkgInfo != null
    }


    /**
     * 通过 ACTION_VIEW 打开指定链接
     */
    fun gotoShop(activity: Activity, url: String) {
        // Any exception from startActivity, such as no app being able to handle the URI, is
        // printed and swallowed, so the tap then does nothing.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
