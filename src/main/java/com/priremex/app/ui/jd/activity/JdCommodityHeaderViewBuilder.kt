/*
 * Inflates the JdCommodityActivity header and sets it up for this item. It builds a square,
 * auto-scrolling image pager fed by activity.ultraViewPagerAdapter, hides the same-item, score,
 * shop and level rows, sets both platform icons and underlines the upgrade link. Along the way it
 * writes the upgrade bar, its texts and the shop views into activity fields. Other code later
 * reads those fields; JdCommodityRefreshLeaderResponse, for example, shows or hides llUpgrade. The
 * upgrade bar's click handler is debounced through the shared ViewX timestamp and routes the user
 * by login state and ws_enabled.
 */
package com.priremex.app.ui.jd.activity

import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.tmall.ultraviewpager.UltraViewPager
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Builds the product header and stores several of its child views in activity fields, so those
 * fields stay unset until this runs.
 */
internal class JdCommodityHeaderViewBuilder(private val activity: JdCommodityActivity) : () -> View {
    override fun invoke(): View {
        // With null as the parent, the view is returned unattached and the root's layout_
        // attributes from the XML are not applied.
        val headView = activity
            .layoutInflater
            .inflate(R.layout.header_recycler_commodity, null)
        headView.findViewById<LinearLayout>(R.id.ll_same).visibility = View.GONE
        headView.findViewById<LinearLayout>(R.id.layoutScore).visibility = View.GONE

        val viewPager = headView.findViewById<UltraViewPager>(R.id.view_pager)
        val viewLayoutParams = viewPager.layoutParams
        // The pager height equals the screen width, so the image area is square.
        viewLayoutParams.height = commonX.screenWidth
        viewPager.layoutParams = viewLayoutParams
        // Every findViewById below for view_pager returns the same viewPager that was fetched
        // above.
        headView.findViewById<UltraViewPager>(R.id.view_pager)
            .setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        headView.findViewById<UltraViewPager>(R.id.view_pager)
            .setAdapter(activity.ultraViewPagerAdapter)
        // The indicator is configured only after initIndicator, and the settings below take effect
        // on build().
        headView.findViewById<UltraViewPager>(R.id.view_pager).initIndicator()
        // setRadius gets pixels: 3 dp times the density, truncated, so a density of 3.0 gives 9 px
        // and 2.75 gives 8 px.
        headView.findViewById<UltraViewPager>(R.id.view_pager)
            .indicator
            .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            .setFocusColor(Color.WHITE)
            .setNormalColor(Color.GRAY)
            .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, headView.resources.displayMetrics).toInt())
            .setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            .setMargin(0, 0, 0, 23)
            .setIndicatorPadding(10)
            .build()

        headView.findViewById<UltraViewPager>(R.id.view_pager).setInfiniteLoop(true)
        // Pages advance every 5000 ms and wrap from the last page back to the first.
        headView.findViewById<UltraViewPager>(R.id.view_pager).setAutoScroll(5000)
        // JdCommodityRefreshLeaderResponse later shows or hides llUpgrade from show_team_upgrade;
        // it is the same ll_upgrade view whose click handler is set below.
        activity.llUpgrade = headView.findViewById(R.id.ll_upgrade)
        activity.tvUpgradeContent = headView.findViewById(R.id.tvUpContent)
        activity.tvUpgrade = headView.findViewById(R.id.tvUp)
        // OR-ing keeps the existing paint flags and only adds the underline.
        headView.findViewById<TextView>(R.id.tv_upgrade).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG//下划线
        }
        // The shop row is hidden here, though image_shop and text_shop_name are still stored on
        // the activity.
        headView.findViewById<LinearLayout>(R.id.layout_shop).visibility = View.GONE
        headView.findViewById<ImageView>(R.id.text_platform).setImageResource(R.mipmap.icon_jingdong)
        headView.findViewById<ImageView>(R.id.text_platform2).setImageResource(R.mipmap.icon_jingdong)
        activity.imageShop = headView.findViewById(R.id.image_shop)
        activity.textShopName = headView.findViewById(R.id.text_shop_name)
        headView.findViewById<LinearLayout>(R.id.layout_title_product_detail).visibility = View.VISIBLE
        headView.findViewById<TextView>(R.id.level_desc).setVisibility(View.GONE)
        headView.findViewById<TextView>(R.id.level_serv).setVisibility(View.GONE)
        headView.findViewById<TextView>(R.id.level_post).setVisibility(View.GONE)
        val llUpgradeClick = headView.findViewById<LinearLayout>(R.id.ll_upgrade)
        llUpgradeClick.onClick {
            // ignore clicks that follow the previous one within a second
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                // Logs the gap since the last accepted tap, for example 1500 for a tap 1.5 s
                // later.
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = llUpgradeClick.id
                // ViewX.touchTime is shared by all single-click handlers, so a recent tap on any
                // of them also blocks this one.
                ViewX.touchTime = System.currentTimeMillis()
                // The empty-token check comes first, so a guest never reaches the ws_enabled check
                // or the upgrade URL.
                when {
                    //是否是游客
                    NetSource.token.isEmpty() -> {
                        //回到登录界面
                        activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    }
                    // Logged-in users with ws_enabled set to 0 go to HomeActivity instead of the
                    // upgrade page.
                    state.userProfileData.profile.ws_enabled == 0 -> {
                        activity.startActivity<HomeActivity>("isToSave" to true)
                    }
                    else -> {
                        //升级团长去了
                        activity.upgradeUrl?.let { url ->
                            state.url = url
                            // The intent carries only the from extra; the URL is left in state.url
                            // just above. A null upgradeUrl skips the whole block, though the
                            // debounce time was already updated.
                            activity.startActivity<CommonWebViewActivity>("from" to "升级团长")
                        }
                    }
                }
            }
        }
        return headView
    }
}
