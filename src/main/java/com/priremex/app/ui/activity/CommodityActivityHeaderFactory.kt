/*
 * Creates the header view for the commodity list. It inflates header_recycler_commodity and sets
 * up a square, auto-scrolling image pager using the activity's pager adapter and a dot indicator.
 * It stores the upgrade row views back on the activity, sets the tag label from isFirstOrder and
 * underlines the upgrade text. It also wires the upgrade row's click to open re-login, the home
 * screen or the upgrade web page, depending on the token and the user profile.
 */
package com.priremex.app.ui.activity

import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.AutoScaleTextView
import com.tmall.ultraviewpager.UltraViewPager
import kotlinx.android.synthetic.main.header_recycler_commodity.view.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Builds the commodity list header. Each call inflates a fresh view and repoints the activity's
 * upgrade views at it.
 */
internal class CommodityActivityHeaderFactory(private val activity: CommodityActivity) : Function0<View> {
    override fun invoke(): View {
        // Passing null as the parent inflates the view without attaching it, so the caller decides
        // where the header goes.
        val inflate = activity.layoutInflater.inflate(R.layout.header_recycler_commodity, null)
        val viewPagerViewId = inflate.view_pager

        // Setting the height to the screen width makes the image pager square.
        viewPagerViewId.layoutParams=viewPagerViewId.layoutParams.apply { height = commonX.screenWidth }

        inflate.view_pager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        // The adapter comes from the activity, so the pager shows whatever pages that adapter
        // holds.
        inflate.view_pager.adapter = activity.ultraViewPagerAdapter
        // initIndicator has to run before the indicator chain below, which is configured and then
        // applied by build().
        inflate.view_pager.initIndicator()
        // The indicator radius is 3dp, converted to pixels for the current display density.
        inflate.view_pager.indicator
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.WHITE)
                .setNormalColor(Color.GRAY)
                .setRadius(
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                3F,
                                inflate.resources.displayMetrics
                        ).toInt()
                )
                .setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
                .setMargin(0, 0, 0, 23)
                .setIndicatorPadding(10)
                .build()
        // Pages wrap around and auto-advance every 5000 ms.
        inflate.view_pager.setInfiniteLoop(true)
        inflate.view_pager.setAutoScroll(5000)



        // Stored on the activity so it can reach these views outside this builder.
        activity.llUpgrade = inflate.findViewById<LinearLayout>(R.id.ll_upgrade_c)
        activity.tvUpgradeContent = inflate.findViewById<TextView>(R.id.tvUpContent)
        activity.tvUpgrade = inflate.findViewById<TextView>(R.id.tv_upgrade_c)


        // isFirstOrder true shows the may_pay label and false shows coupon_after; the when covers
        // both Boolean values.
        inflate.findViewById<AutoScaleTextView>(R.id.tv_tag).text= when (activity.isFirstOrder) {
            true -> activity.getString(R.string.may_pay)
            false -> activity.getString(R.string.coupon_after)
        }

        // The underline flag is OR-ed into the existing paint flags, so any flags already set are
        // kept.
        inflate.findViewById<TextView>(R.id.tv_upgrade).apply { this.paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG }


        //升级团长
        val llUpgradeView = inflate.findViewById<LinearLayout>(R.id.ll_upgrade)
        llUpgradeView.onClick {
            // ignore clicks that come within a second of the previous one
            if (System.currentTimeMillis()- ViewX.touchTime >=1000L){
                NLog.e("singleClick", System.currentTimeMillis()-ViewX.touchTime)
                ViewX.touchViewId=llUpgradeView.id
                // touchTime lives on ViewX, so a recent tap recorded there by any other view also
                // blocks this click.
                ViewX.touchTime=System.currentTimeMillis()
                // Without a token the user is sent to re-login with action "logout".
                if (NetSource.token.isEmpty()){
                    // Re-login is opened from this activity, which stays open, unlike the guest
                    // handling in the response actions.
                    activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                }else{
                    // ws_enabled 0 opens the home screen with isToSave. Any other value opens the
                    // upgrade page, and nothing happens when upgradeUrl is null.
                    when (state.userProfileData.profile.ws_enabled) {
                        0 -> {
                            activity.startActivity<HomeActivity>("isToSave" to true)
                        }
                        else ->{
                           activity.upgradeUrl?.let {
                               // The page URL is handed over through state.url, not as an intent
                               // extra.
                               state.url = it
                          activity.startActivity<CommonWebViewActivity>("from" to "升级团长")
                            }

                        }
                    }
                }

            }
        }
        return inflate
    }

}
