/*
 * Inflates and configures the PddCommodityActivity header. It builds a square, infinitely looping
 * image pager driven by activity.ultraViewPagerAdapter with a bottom indicator, shows the shop row
 * with platform icons and score texts, hides the level labels and underlines the upgrade link. It
 * writes references to many of these child views into activity fields, so code that fills shop
 * names, scores or the upgrade bar must run only after invoke. The upgrade click is debounced
 * through the shared ViewX timestamp and then routes by token, ws_enabled and activity.upgradeUrl.
 */
package com.priremex.app.ui.pdd.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.tmall.ultraviewpager.UltraViewPager
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Builds the product header: a screen-wide image pager, the shop and score rows and the upgrade
 * banner. It keeps references to those views on the activity.
 */
internal class PddCommodityHeaderViewBuilder(private val activity: PddCommodityActivity) : Lambda<View>(0), Function0<View> {
    /**
     * Each call inflates a fresh header and overwrites the activity's stored view fields with the
     * new instance's children.
     */
    override fun invoke(): View {
        // Inflated with no parent; the adapter attaches it as the list header.
        val header = activity.layoutInflater.inflate(R.layout.header_recycler_commodity, null)
        // Every later findViewById for R.id.view_pager returns this same viewPager.
        val viewPager = header.findViewById<UltraViewPager>(R.id.view_pager)
        val layoutParams = viewPager.layoutParams
        // Square pager: height equals screen width, so a 1080 px wide screen gives a 1080 px tall
        // pager.
        layoutParams.height = commonX.screenWidth
        // Assigning layoutParams back is what applies the new height, because the setter requests
        // a new layout.
        viewPager.layoutParams = layoutParams
        header.findViewById<UltraViewPager>(R.id.view_pager)
                .setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        header.findViewById<UltraViewPager>(R.id.view_pager).setAdapter(activity.ultraViewPagerAdapter)
        // The indicator is created here and then configured in one chain that ends in build().
        header.findViewById<UltraViewPager>(R.id.view_pager).initIndicator()
        // The radius is 3 dp in pixels, truncated: a density of 3.0 gives 9 and 2.75 gives 8 (8.25
        // truncated).
        header.findViewById<UltraViewPager>(R.id.view_pager)
                .indicator
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.WHITE)
                .setNormalColor(Color.GRAY)
                .setRadius(
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                3f,
                                header.resources.displayMetrics
                        ).toInt()
                )
                .setGravity(Gravity.CENTER or Gravity.BOTTOM)
                .setMargin(0, 0, 0, 23)
                .setIndicatorPadding(10)
                .build()
        //设置是否允许无限轮播
        header.findViewById<UltraViewPager>(R.id.view_pager).setInfiniteLoop(true)
        //设置是否自动轮播（不设置则不自动轮播）
        header.findViewById<UltraViewPager>(R.id.view_pager).setAutoScroll(5000)

        // The click handler below is attached to this same ll_upgrade view, fetched again.
        activity.llUpgrade = header.findViewById<LinearLayout>(R.id.ll_upgrade)
        activity.tvUpgradeContent = header.findViewById<TextView>(R.id.tvUpContent)
        // tvUpgrade is the tv_upgrade view that also gets the underline below.
        activity.tvUpgrade = header.findViewById<TextView>(R.id.tv_upgrade)
        // OR keeps the existing paint flags and only adds the underline.
        header.findViewById<TextView>(R.id.tv_upgrade).paintFlags =header.findViewById<TextView>(R.id.tv_upgrade).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // Unlike in the Jd header, the shop row stays visible here.
        header.findViewById<LinearLayout>(R.id.layout_shop).visibility = View.VISIBLE
        // Both platform icons show the same image.
        header.findViewById<ImageView>(R.id.text_platform2)
                .imageResource =R.mipmap.icon_product_pinduoduo
        header.findViewById<ImageView>(R.id.text_platform)
                .imageResource = R.mipmap.icon_product_pinduoduo
        // These shop and score views are stored for later filling; their text is not set here.
        activity.textShopName2 = header.findViewById<TextView>(R.id.text_shop_name2)
        activity.llInfo = header.findViewById<LinearLayout>(R.id.ll_info)
        // textPlatform holds the same text_platform ImageView whose icon was just set.
        activity.textPlatform = header.findViewById<ImageView>(R.id.text_platform)
        activity.imageShop = header.findViewById<ImageView>(R.id.image_shop)
        activity.textShopName = header.findViewById<TextView>(R.id.text_shop_name)
        activity.textScoreDesc = header.findViewById<TextView>(R.id.text_score_desc)
        activity.levelServ = header.findViewById<TextView>(R.id.text_score_serv)
        activity.textScorePost = header.findViewById<TextView>(R.id.text_score_post)
        header.findViewById<LinearLayout>(R.id.layout_title_product_detail)
                .visibility = View.VISIBLE
        // The three level labels are hidden even though the score text views stay referenced.
        header.findViewById<TextView>(R.id.level_desc)
                .visibility = View.GONE
        header.findViewById<TextView>(R.id.level_serv)
                .visibility = View.GONE
        header.findViewById<TextView>(R.id.level_post)
                .visibility = View.GONE

        val upgradeLayout = header.findViewById<LinearLayout>(R.id.ll_upgrade)
        upgradeLayout.onClick {
            // Ignore clicks within one second of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime < 1000) return@onClick
            // ViewX.touchTime is shared, so a click on any other view using it also opens the
            // one-second window here.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // touchViewId records which view took the last accepted click; only the time is
            // compared.
            ViewX.touchViewId = upgradeLayout.id
            // Example: a tap at 10.0 s is accepted and stores 10.0 s; a tap at 10.6 s gives 600 ms
            // and is ignored; one at 11.2 s is accepted.
            ViewX.touchTime = System.currentTimeMillis()

            // An empty token means no session: open re-login with action "logout" and stop.
            if (NetSource.token.isEmpty()) {
                // The re-login screen opens without finishing this activity.
                activity.startActivity(
                    Intent(
                        activity,
                        YuFaDanReLoginActivity::class.java
                    ).also { it.putExtra("action", "logout") })
                return@onClick
            } else if (state.userProfileData.profile.ws_enabled == 0) {
                // A logged-in user with ws_enabled 0 goes to HomeActivity with isToSave true
                // instead of the upgrade page.
                activity.startActivity(
                    Intent(
                        activity,
                        HomeActivity::class.java
                    ).also { it.putExtra("isToSave", true) })
            } else {
                // Read once into a local, so the null check and the use see the same value.
                val upgradeUrl = activity.upgradeUrl
                // With no upgrade URL the click does nothing, but the debounce timestamp has
                // already been updated.
                if (upgradeUrl != null) {
                    // The web view gets no URL in its intent, so state.url must be set before it
                    // starts.
                    state.url = upgradeUrl
                    activity.startActivity(
                        Intent(
                            activity,
                            CommonWebViewActivity::class.java
                        ).also { it.putExtra("from", "升级团长") })
                }
            }
        }
        // After return, only the activity fields keep references to the header's children.
        return header
    }
}
