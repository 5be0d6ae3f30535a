/*
 * Builds the header shown above the product list of Commodity2Activity: a square, auto-scrolling
 * image pager, a tag line and an upgrade block whose views are handed back to the activity. invoke
 * inflates a fresh header on each call and wires the pager to the activity's
 * ultraViewPagerAdapter. It also gives the upgrade row a guarded click that chooses between
 * re-login, HomeActivity and a web page. The adapter and isFirstOrder must be ready before invoke,
 * while upgradeUrl, the token and ws_enabled are read only when the row is tapped.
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

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Implements () -> View, so the activity can call an instance like a function to get its header.
 */
internal class Commodity2ActivityHeaderFactory(
    private val activity: Commodity2Activity
) : () -> View {

    override fun invoke(): View {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied. The pager, being a child, still has params to edit below.
        val headerView = activity.layoutInflater.inflate(R.layout.header_recycler_commodity, null)
        val viewPager = headerView.findViewById<UltraViewPager>(R.id.view_pager)
        viewPager.apply {
            // Height is set to the screen width, making the pager square.
            layoutParams = layoutParams.apply { height = commonX.screenWidth }
            setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
            // Pages come from the activity's adapter, so the pager shows whatever data that
            // adapter holds.
            setAdapter(activity.ultraViewPagerAdapter)
            // The indicator must be initialized before it is configured. The settings take effect
            // only at build().
            initIndicator()
            indicator.apply {
                setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                setFocusColor(Color.WHITE)
                setNormalColor(Color.GRAY)
                // The 3dp radius is converted to pixels. At density 2.0 this gives 6px, while the
                // margin and padding below are raw pixels.
                setRadius(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics).toInt()
                )
                // The dots sit centred horizontally on the bottom edge, with the 23px bottom
                // margin below lifting them off it.
                setGravity(Gravity.CENTER or Gravity.BOTTOM)
                setMargin(0, 0, 0, 23)
                setIndicatorPadding(10)
                build()
            }
            setInfiniteLoop(true)
            // With infinite looping on, pages advance every 5000 ms.
            setAutoScroll(5000)
        }
        // isFirstOrder picks the tag text: may_pay when true, coupon_after otherwise.
        headerView.findViewById<AutoScaleTextView>(R.id.tv_tag).text = activity.getString(
            if (activity.isFirstOrder) R.string.may_pay else
                R.string.coupon_after
        )
        // These views are kept on the activity so they can be updated after the header is built.
        activity.llUpgrade = headerView.findViewById(R.id.ll_upgrade)
        activity.tvUpgrade = headerView.findViewById(R.id.tv_upgrade)
        activity.tvUpgradeContent = headerView.findViewById(R.id.tvUpContent)
        // OR-ing in the underline flag keeps whatever paint flags tv_upgrade already had.
        headerView.findViewById<TextView>(R.id.tv_upgrade).run { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        headerView.findViewById<LinearLayout>(R.id.ll_upgrade).apply {
            onClick {
                // ignore repeated taps within one second
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000.toLong()) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    // id here is ll_upgrade's own id, read through the apply receiver.
                    ViewX.touchViewId = id
                    ViewX.touchTime = System.currentTimeMillis()
                    // Order matters: a missing token sends the user to re-login first, and only
                    // then is ws_enabled checked. A null upgradeUrl makes the last branch do
                    // nothing.
                    when {
                        // An empty token counts as logged out.
                        NetSource.token.isEmpty() -> activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        // With a token present but ws_enabled at 0, HomeActivity is opened with
                        // isToSave true instead of the upgrade page.
                        state.userProfileData.profile.ws_enabled == 0 -> activity.startActivity<HomeActivity>("isToSave" to true)
                        else -> activity.upgradeUrl?.let {
                            // The target URL is passed through state.url, not as an intent extra.
                            state.url = it
                            // The from extra labels the web screen with a fixed string.
                            activity.startActivity<CommonWebViewActivity>(
                                "from" to "升级团长"
                            )
                        }
                    }
                }
            }
        }
        // Returns the inflated root; the pager and the views stored on the activity are its
        // descendants.
        return headerView
    }
}
