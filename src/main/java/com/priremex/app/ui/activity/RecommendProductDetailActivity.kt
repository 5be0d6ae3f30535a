/*
 * Shows a product detail screen built from the shared `state.commonProductData`, changing its
 * layout with the "act" intent extra, and wires up its buttons. `initView` fills in the image,
 * title, prices, coupon and estimated earnings, then chooses which sections are visible and which
 * material tabs the ViewPager gets. `initEvent` attaches debounced click handlers. The copy button
 * fetches a command through `api.getCommand` on the IO scheduler and puts a link built from its
 * code on the clipboard. The other buttons copy the held adapter data into `commonProductData`
 * before starting `CommodityActivity`, `ShareActivity` or `MaterialShareActivity`.
 * `onSignalReceiver` listens on MagicBus and adds each subscription to `subscriptionList`.
 */
package com.priremex.app.ui.activity

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.example.lib_base.img.GlideApp
import com.game.rxhttp.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionSearchThenSuperSearch
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.actions.ActionUpdateMaterialAllCheck
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.fragment.MaterialViewPagerAdapter
import com.priremex.app.ui.widget.AutoScaleTextView

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The constructor parameter overrides `content_layout_id`, so by default the screen uses
 * `activity_recommend_product_detail` as its layout.
 */
class RecommendProductDetailActivity(override var content_layout_id: Int = R.layout.activity_recommend_product_detail) :
    BaseActivity() {

    /**
     * Set from the payload of a successful copy response. It is replaced on each successful copy.
     */
    var commandData: CommandData? = null

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        // Closes this screen whenever an `ActionSearchThenSuperSearch` is posted, handling it on
        // the main thread. Errors are only logged.
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                finish()
            }, {
                NLog.e("onAction_", "${it.message}——【原因】——${it.cause}")
            }).addInList(subscriptionList)

        // Relays each `ActionUpdateMaterialAllCheck` from MagicBus unchanged to the default
        // EventBus, so EventBus subscribers receive the same object.
        MagicBus.toObserverable(ActionUpdateMaterialAllCheck::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                EventBus.getDefault().post(it)
            }, {
                NLog.e("onAction_", "${it.message}——【原因】——${it.cause}")
            }).addInList(subscriptionList)
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        val commonProductData = state.commonProductData
        // `push_image` takes precedence over `image`. When both are empty, no load is issued and
        // the ImageView keeps whatever the layout gives it.
        if (commonProductData.push_image.isNotEmpty()) {
            GlideApp.getInstance().glideLoad(
                this,
                commonProductData.push_image,
                findViewById<ImageView>(R.id.image_product),
                R.mipmap.default_product
            )
        } else {
            if (commonProductData.image.isNotEmpty()) {
                GlideApp.getInstance().glideLoad(
                    this,
                    commonProductData.image,
                    findViewById<ImageView>(R.id.image_product),
                    R.mipmap.default_product
                )
            }
        }
        findViewById<TextView>(R.id.text_title).text = commonProductData.short_title
        // Prices are stored in hundredths and divided by 100 as a float, so a `price` of 1990
        // shows as "19.9".
        findViewById<TextView>(R.id.text_price).text = "${commonProductData.price.div(100.toFloat())}"
        findViewById<TextView>(R.id.text_origin_price).apply {
            text = "${getString(R.string.old_price)}¥${commonProductData.origin_price.div(100.toFloat())}"
            paintFlags =
                paintFlags.or(
                    Paint.STRIKE_THRU_TEXT_FLAG
                )
        }
        // The coupon amount is converted the same way: for example, 500 becomes "5.0". That string
        // goes through `cleanEndNumber` before the coupon suffix is appended.
        findViewById<TextView>(R.id.text_coupon_price).text =
            "${cleanEndNumber("${commonProductData.coupon_price.div(100.toFloat())}")}${getString(R.string.coupon)}"
        // Earnings are (`commission_rate` / 100) × `commission_money` / 100. For example, a rate
        // of 80 and money of 500 give 0.8 × 500 / 100 = 4.0. The string "4.0" then passes through
        // `cleanEndNumber` and `to2DecimalString` before the currency suffix is added.
        findViewById<AutoScaleTextView>(R.id.text_earn).text =
            "${
                getString(
                    R.string.earn
                )
            }${
                to2DecimalString(
                    cleanEndNumber(
                        "${
                            state.userProfileData.profile.commission_rate.div(100.toFloat()) * commonProductData.commission_money / 100.toFloat()
                        }"
                    )
                )
            }${getString(R.string.cny)}"
        // For every act except "素材", the second share button repeats the earnings text. In the
        // "素材" branch below, that button is set to the send label instead.
        if (intent.getStringExtra("act") != "素材") {
            findViewById<TextView>(R.id.text_share_button_2).text =
                findViewById<AutoScaleTextView>(R.id.text_earn).text
        }
        val arrayOfStrings = arrayOf(
            getString(R.string.sq_material),
            getString(R.string.pyq_material)
        )
        // `ss` holds the tab titles for the pager. The "快抢" and "素材" branches reduce it to the
        // single `sq_material` tab, while the else branch keeps both tabs.
        var ss = arrayOfStrings
        when (intent.getStringExtra("act")) {
            "快抢" -> {
                // This literal title is compared again in the `layout_top` and `layout_share`
                // click handlers to decide whether to run the time-window check. The text here and
                // in those comparisons must stay identical.
                findViewById<TextView>(R.id.top_title).text = "快抢详情"
                findViewById<LinearLayout>(R.id.layout_check_product).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_top).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_share).setBackgroundResource(R.drawable.bg_red_corner_25)
                findViewById<LinearLayout>(R.id.ll_top).visibility = View.GONE
                ss = arrayOf(getString(R.string.sq_material))
                findViewById<LinearLayout>(R.id.layout_copy).visibility = View.VISIBLE
            }
            "素材" -> {
                // In the "素材" screen the title becomes the `material_detail` string. The share
                // handler compares against this string to open `MaterialShareActivity`.
                findViewById<TextView>(R.id.top_title).text =
                    getString(R.string.material_detail)
                findViewById<AutoScaleTextView>(R.id.text_share_button_1).visibility =
                    View.GONE
                findViewById<TextView>(R.id.text_share_button_2).text =
                    getString(R.string.send)
                findViewById<LinearLayout>(R.id.layout_top)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_check_product).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_share).setBackgroundResource(R.drawable.bg_red_corner_25)
                ss = arrayOf(getString(R.string.sq_material))
                findViewById<LinearLayout>(R.id.ll_top).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_copy).visibility = View.GONE
            }
            else -> {
                // The else branch also covers a missing "act" extra, because `getStringExtra`
                // returns null when the key is absent.
                findViewById<TextView>(R.id.top_title).text = getString(R.string.jt_detail)
                findViewById<LinearLayout>(R.id.layout_top)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_check_product).visibility = View.VISIBLE
                ss = arrayOf(
                    getString(R.string.sq_material),
                    getString(R.string.pyq_material)
                )
                findViewById<LinearLayout>(R.id.ll_top).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_copy).visibility = View.VISIBLE
            }
        }
        // The adapter receives the titles in `ss`. After `setupWithViewPager`, the TabLayout has
        // one tab per adapter page.
        val materialViewPagerAdapter = MaterialViewPagerAdapter(supportFragmentManager, ss)
        findViewById<ViewPager>(R.id.view_pager).adapter = materialViewPagerAdapter
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
        // Replaces each tab's default view with the adapter's custom tab view for the same index.
        // This has to run after `setupWithViewPager` has created the tabs.
        for (i in 0 until findViewById<TabLayout>(R.id.tab_layout).tabCount) {
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.customView =
                materialViewPagerAdapter.getTabView(i, this)
        }
    }


    override fun initEvent() {
        super.initEvent()
        // Without a token, the user is sent to the re-login screen. When `checkTaobaoAuth` returns
        // false, this handler does nothing further.
        findViewById<LinearLayout>(R.id.layout_copy).singleClick {
            if (NetSource.token.isEmpty()) {
                startActivity<YuFaDanReLoginActivity>()
            } else {
                if (checkTaobaoAuth(
                        state.userProfileData
                    )
                ) {
                    val command = api.getCommand(state.commonProductData)
                    // The activity is captured here so the `doOnNext` check and the handlers can
                    // compare it with `commonX.currentActivity`.
                    val activity: MagicBaseActivity = this@RecommendProductDetailActivity
                    // The dialog is dismissed in the success handler after the result is
                    // processed, and in the error handler.
                    activity.showProgressDialog()
                    command.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // results arriving after the user has left this screen are dropped
                            if (commonX.currentActivity != activity) {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ wrapper ->
                            if (wrapper.is_guest()) {
                                ToastUtil.toast(wrapper.message, activity)
                                commonX.loginForwardActivity = activity
                                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (activity !is HomeActivity) {
                                    activity.finish()
                                }
                                return@subscribe
                            }
                            if (wrapper.status) {
                                if (wrapper.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                // The clipboard is written only while this screen is still the
                                // current activity and the payload is non-null.
                                if (commonX.currentActivity == activity && wrapper.data != null) {
                                    activity.hideErrorPage()
                                    commandData = wrapper.data!!
                                    commandData?.run {
                                        // The copied text is "1", then the `taobao_link` template
                                        // with the literal placeholder ｛淘口令｝ replaced by the
                                        // command code, then "/". For example, the template
                                        // "A｛淘口令｝B" with code "xyz" gives "1AxyzB/".
                                        val copy =
                                            "1" + getString(R.string.taobao_link).replace(
                                                "｛淘口令｝",
                                                this.code
                                            ) + "/"
                                        ClipboardManager(this@RecommendProductDetailActivity).copyInClipboard(
                                            copy
                                        )
                                        // Both shared clipboard fields get the same string that
                                        // was copied.
                                        state.clipText = copy
                                        state.clipTextBySelf = copy
                                        com.example.lib_base.util.ToastUtil.toast(
                                            getString(R.string.copy_success),
                                            this@RecommendProductDetailActivity
                                        )
                                    }
                                }
                            } else {
                                ToastUtil.toast(
                                    wrapper.message,
                                    activity
                                )
                            }
                            // On both successful and failed status, a refresh stop is signalled. A
                            // SwipeRefreshLayout with id `swipe` is cleared only if the layout has
                            // one; otherwise the safe cast yields null and nothing happens.
                            MagicBus.post(ActionStopRefresh())
                            (activity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing =
                                false
                            activity.dismissProgressDialog()
                        }, { e ->
                            MagicBus.post(ActionHttpError())
                            (activity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing =
                                false
                            activity.dismissProgressDialog()
                            // The error thrown by `doOnNext` when the screen has changed is the
                            // only error that stays silent. Other errors show their message, or
                            // `net_error` when the message is null.
                            if (e.message != "当前界面已改变") {
                                ToastUtil.toast(
                                    e.message ?: activity.getString(R.string.net_error),
                                    activity
                                )
                            }
                        }).addInList(activity.subscriptionList)
                }
            }
        }
        findViewById<LinearLayout>(R.id.layout_top).singleClick {
            // The time check applies only on the "快抢详情" screen. It passes when `fastPurchaseTab`
            // contains any of the three substrings; otherwise a toast is shown and nothing opens.
            if (findViewById<TextView>(R.id.top_title).text == "快抢详情" && !(state.fastPurchaseTab.contains(
                    "已开抢"
                ) || state.fastPurchaseTab.contains(
                    "快抢中"
                ) || state.fastPurchaseTab.contains("昨日开抢"))
            ) {
                com.example.lib_base.util.ToastUtil.toast("时间未到或已过", this@RecommendProductDetailActivity)
            } else {
                // `apply` changes the existing product object in place, setting `contents` to the
                // adapter's `allData` only when an adapter is held in state. The same object is
                // then assigned back.
                state.commonProductData = state.commonProductData.apply {
                    if (state.productDetailRecyclerAdapter != null) {
                        contents = state.productDetailRecyclerAdapter?.allData!!
                    }
                }
                startActivity<CommodityActivity>()
            }
        }
        findViewById<ImageView>(R.id.image_back).singleClick {
            finish()
        }
        findViewById<LinearLayout>(R.id.layout_check_product).singleClick {
            state.commonProductData = state.commonProductData.apply {
                if (state.productDetailRecyclerAdapter != null) {
                    contents = state.productDetailRecyclerAdapter?.allData!!
                }
            }
            startActivity<CommodityActivity>()
        }
        findViewById<LinearLayout>(R.id.layout_share).singleClick {
            // This uses the same time-window rule as the `layout_top` handler, applied before
            // either share screen opens.
            if (findViewById<TextView>(R.id.top_title).text == "快抢详情" && !(state.fastPurchaseTab.contains(
                    "已开抢"
                ) || state.fastPurchaseTab.contains(
                    "快抢中"
                ) || state.fastPurchaseTab.contains("昨日开抢"))
            ) {
                com.example.lib_base.util.ToastUtil.toast("时间未到或已过", this@RecommendProductDetailActivity)
            } else {
                state.commonProductData = state.commonProductData.apply {
                    if (state.productDetailRecyclerAdapter != null) {
                        contents = state.productDetailRecyclerAdapter?.allData!!
                    }
                }
                // The screen is chosen by the displayed title, so only the "素材" layout leads to
                // `MaterialShareActivity`. Every other title opens `ShareActivity`.
                if (findViewById<TextView>(R.id.top_title).text == getString(R.string.material_detail)) {
                    startActivity<MaterialShareActivity>()
                }else{
                    startActivity<ShareActivity>()
                }
            }
        }
    }

    override fun onDestroy() {
        // The shared share cache is cleared before the base class teardown runs.
        state.shareStateCache = null
        super.onDestroy()
    }

}

// Ignores clicks that come within one second of the previous accepted click.
private inline fun View.singleClick(crossinline action: () -> Unit) {
    onClick {
        // `ViewX.touchTime` is a single shared timestamp, so the one-second window spans all views
        // that use `singleClick`, not just this one. For example, after a click accepted at 5000
        // ms, a click on any view at 5600 ms is ignored and one at 6000 ms is accepted. Each
        // accepted click also records the clicked view's id in `ViewX.touchViewId`.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = this@singleClick.id
            ViewX.touchTime = System.currentTimeMillis()
            action()
        }
    }
}
