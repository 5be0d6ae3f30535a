/*
 * Hosts a screen with an auto-scrolling banner, a horizontal grid of fixed shortcut items and a
 * tabbed pager of categories. initView binds the views and calls getTypeList, which fills listTop
 * from a cached JSON string or, when none is stored, from the category request; either path then
 * calls getJdActivity to load banner images into imgList. The request callbacks in this package
 * write straight into imgList and listTop and refresh the views, so those lists are shared state
 * owned here. Click handlers share a one-second debounce through ViewX.touchTime.
 */
package com.priremex.app.ui.jd.activity

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.game.rxhttp.LocalSpUtil
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.source.state
import com.priremex.app.ui.activity.SearchActivity
import com.priremex.app.ui.adapter.HomeSlideAdapter
import com.priremex.app.ui.jd.adapter.JdHomeViewPagerAdapter
import com.priremex.app.ui.jd.adapter.JdMenuAdapter
import com.priremex.app.util.JsonUtil
import com.priremex.app.util.doOpener
import com.tmall.ultraviewpager.UltraViewPager
import com.tmall.ultraviewpager.UltraViewPagerAdapter
import kotlinx.android.synthetic.main.activity_jd_home.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class JdHomeActivity(override var content_layout_id: Int = R.layout.activity_jd_home) : BaseActivity() {
    /**
     * Held by HomeSlideAdapter and rewritten in place by JdActivityBannerSuccess; the slide click
     * handler indexes into it.
     */
    val imgList = mutableListOf<PortalData.SlideItem>()
    private var menuList = mutableListOf<PortalData.SlideItem>()
    /**
     * Shared with homePagerAdapter and refilled in place by getTypeList and JdCategoryListSuccess.
     */
    val listTop = mutableListOf<CategorieData.Categorie>()
    var homePagerAdapter = JdHomeViewPagerAdapter(this, listTop, "2", "", supportFragmentManager)
    /**
     * Built with an empty click handler; initData replaces this adapter and the two below with
     * instances that open the clicked item.
     */
    private var ultraAdapter = HomeSlideAdapter(imgList, this, {})
    private var ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
    private var menuAdapter = JdMenuAdapter(this, menuList, {})

    override fun initData() {
        super.initData()
        // Eight fixed shortcut entries; in the two-row horizontal grid from initMenuView they lay
        // out as four columns.
        menuList = mutableListOf(
            PortalData.SlideItem(
                PortalData.OpenerMneu( "app", "JdTypeActivity", PortalData.Params(3)),
                getString(R.string.jd_td),
                R.mipmap.icon_mustbepushedtoday
            ),
            PortalData.SlideItem(
                PortalData.OpenerMneu( "app", "JdSelfActivity"),
                getString(R.string.jd_zy),
                R.mipmap.icon_jingdongselfemployed
            ),
            PortalData.SlideItem(
                PortalData.OpenerMneu( "app", "JdSecKillActivity"),
                getString(R.string.jd_ms),
                R.mipmap.icon_jingdongspike
            ),
            PortalData.SlideItem(
                PortalData.OpenerMneu( "webview", "https://h5.m.jd.com/babelDiy/Zeus/4JkCVz6z5RB4dBL7bZBwtGRiBLLw/index.html"),
                getString(R.string.jd_cs),
                R.mipmap.icon_jingdongsuoermarket
            ),
            PortalData.SlideItem(
                PortalData.OpenerMneu("app", "JdTypeActivity", PortalData.Params(2)),
                getString(R.string.jd_ss),
                R.mipmap.icon_realtimehotlist
            ),
            PortalData.SlideItem(
                PortalData.OpenerMneu("app", "JdBrandActivity"),
                getString(R.string.jd_pp),
                R.mipmap.icon_goodbrand
            ),
            PortalData.SlideItem(
                PortalData.OpenerMneu("app", "JdTypeActivity", PortalData.Params(1)),
                getString(R.string.jd_sy),
                R.mipmap.icon_highyieldlist
            ),
            PortalData.SlideItem(
                PortalData.OpenerMneu("webview", "https://wqs.jd.com/pingou/tuan99v2.shtml"),
                getString(R.string.jd_99),
                R.mipmap.icon_jingdongfreeshipping
            )
        )

        // These must be swapped in before initView binds them, since the views keep whichever
        // instance the fields hold then; otherwise clicks reach the empty handlers.
        ultraAdapter = HomeSlideAdapter(imgList, this, function = functionSlide)
        ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
        menuAdapter = JdMenuAdapter(this, menuList, function = function)
    }

    /**
     * Reads menuList at click time, so it sees the list assigned in initData; a position outside
     * 0..7 throws IndexOutOfBoundsException.
     */
    private val function: (Int) -> Unit = { code: Int ->
        doOpener(menuList[code])
    }
    /**
     * Opens the banner item at the clicked position in imgList, whose contents the banner request
     * replaces.
     */
    private val functionSlide: (Int) -> Unit = { code: Int ->
        doOpener(imgList[code])
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        initUltraViewPager()
        initTabViewPager()
        initMenuView()
        getTypeList()
    }


    override fun initEvent() {
        super.initEvent()
        // 点击间隔不足1秒时忽略
        image_back.onClick {
            // ViewX.touchTime is shared by every handler, so a tap within 1000 ms of the last
            // recorded one is dropped: last at 10000 ms, tap at 10800 ms gives 800 and is ignored.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                this@JdHomeActivity.finish()
            }
        }
        tv_care_select.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = tv_care_select.id
                ViewX.touchTime = System.currentTimeMillis()
                // Jumps back to the first category tab; nothing happens if there are no tabs yet.
                tab_layout_recommend.getTabAt(0)?.select()
            }
        }
        image_search.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_search.id
                ViewX.touchTime = System.currentTimeMillis()
                startActivity<SearchActivity>("searchType" to 12)
            }
        }
    }


    private fun initTabViewPager() {
        view_pager_recommend.apply {
            // Up to five pages on each side of the current one stay alive, so switching between
            // nearby category tabs does not rebuild them.
            offscreenPageLimit = 5
        }
        view_pager_recommend.adapter = homePagerAdapter
        // Tabs are built from the adapter's pages and follow its notifyDataSetChanged calls when
        // listTop changes.
        tab_layout_recommend.setupWithViewPager(view_pager_recommend)
    }


    private fun initUltraViewPager() {
        if (view_pager != null) {
            val viewPager: UltraViewPager = view_pager
            viewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
            viewPager.adapter = ultraViewPagerAdapter
            viewPager.initIndicator()
            // The radius is 3 dp converted to pixels, e.g. 6 px at a display density of 2; the
            // dots sit centred at the bottom.
            viewPager.indicator
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.WHITE)
                .setNormalColor(Color.GRAY)
                .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, viewPager.resources.displayMetrics).toInt())
                .setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
                .setMargin(0, 0, 0, 23)
                .setIndicatorPadding(10)
                .build()
            viewPager.setInfiniteLoop(true)
            viewPager.setAutoScroll(5000)
        }
    }

    private fun initMenuView() {
        menu_view?.apply {
            // Two rows that scroll sideways, since GridLayoutManager counts spans across the
            // scroll direction.
            menu_view?.layoutManager = GridLayoutManager(this@JdHomeActivity, 2).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // 设置adapter
            adapter = menuAdapter
        }
    }

    private fun getTypeList(){
        // A null or empty stored string triggers the network request; any other stored string is
        // parsed as the category list.
        if (TextUtils.isEmpty(LocalSpUtil.getString(state.category_name_sp_jd))) {
            // The request runs on the io scheduler, and all three callbacks run on the main thread
            // because they touch views.
            api.getJdCategories().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(JdCategoryListCall<CategorieData>(this, true, true, this, this))
                .subscribe(
                    JdCategoryListSuccess<CategorieData>(this, true, true, this, this),
                    JdCategoryListError<CategorieData>(this, true, true, this, this)
                ).addInList(subscriptionList)
        } else {
            val string = LocalSpUtil.getString(state.category_name_sp_jd)
            val list = JsonUtil.parseArray(string, CategorieData.Categorie::class.java)
            listTop.clear()
            listTop.addAll(list)
            if(listTop.isNotEmpty()) listTop[0].select = true
            homePagerAdapter.notifyDataSetChanged()
            getJdActivity()
        }
    }

    /**
     * Internal so the category callbacks can start the banner request; each call starts a fresh
     * request whose success replaces the contents of imgList.
     */
    internal fun getJdActivity() {
        api.getJdBanner().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(JdActivityBannerCall<PortalData>(this, true, true, this, this))
            .subscribe(
                JdActivityBannerSuccess<PortalData>(this, true, true, this, this),
                JdActivityBannerError<PortalData>(this, true, true, this, this)
            ).addInList(subscriptionList)
    }

}
