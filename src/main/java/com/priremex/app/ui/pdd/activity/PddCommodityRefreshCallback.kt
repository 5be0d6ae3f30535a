/*
 * Handles a product detail response for a refresh: a guest response sends the user to the re-login
 * screen, a successful one fills the detail page, and a failed one may show its message. On
 * success it stores the product in the shared state.commonProductData. It then fills the pager,
 * shop block, prices, tags, coupon, commission figures and detail images from that object. Finally
 * it starts a same-goods request whose next, result and error handlers all receive this callback.
 * Both the success and failure paths end by posting ActionStopRefresh and clearing the swipe
 * spinner, while the guest path returns before that.
 */
package com.priremex.app.ui.pdd.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.lib_base.img.GlideApp
import com.example.lib_base.util.StringUtil
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.ui.jd.activity.JdCommodityRefreshPreDraw
import com.priremex.app.ui.jd.activity.JdCommodityRefreshLeaderNext
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.is_collect
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.AutoScaleTextView
import com.tmall.ultraviewpager.UltraViewPager

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk21.coroutines.onLongClick

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Used as an RxJava Action1 on the main thread, because it touches views directly. applyView is
 * the layout holding the title, price, tag and coupon views, while refresh.activity owns the
 * pager, shop views, adapter and subscription list.
 */
class PddCommodityRefreshCallback<T>(
    private val hostActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    internal val applyView: View,
    internal val refresh: PddCommodityRefresh
) :
    Action1<ResponseWrapper<out T>> {
    /**
     * The `!!` makes a null response throw a NullPointerException instead of being ignored.
     */
    override fun call(r: ResponseWrapper<out T>?) {
        // The guest check runs before the status check, so a guest response is never treated as a
        // success or failure.
        if (r!!.is_guest) {

            ToastUtil.toast(r.message, hostActivity)
            // The host is recorded in commonX.loginForwardActivity before the re-login screen is
            // opened with the extra "action" = "logout".
            commonX.loginForwardActivity = hostActivity
            hostActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

            // HomeActivity stays open under the login screen, and any other host is closed.
            if (hostActivity !is HomeActivity)
                hostActivity.finish()

            // Returning here skips the bus post and the spinner reset at the end of call, which
            // only the success and failure paths reach.
            return
        }

        // When status is true but data is null, the response is only logged and no view is
        // changed.
        if (r.status) {

            if (r.data == null)
                NLog.e("okhttp:data is null")

            // Views are only updated while the host is the current activity, so a late response
            // for a backgrounded screen leaves its views untouched.
            if (commonX.currentActivity == hostActivity && r.data != null) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    hostActivity.hideErrorPage()
                }
                // The payload is assumed to be SearchData, so any other type throws
                // ClassCastException here.
                val data = r.data!! as SearchData
                // Stored in shared state before use, and commonBean below reads it back from
                // there, so later code reading state sees this product.
                state.commonProductData = data.item
                // The image list is cleared and refilled from the intent rather than appended to,
                // so repeated refreshes do not duplicate pager pages. The pager is refreshed only
                // after the list is complete.
                refresh.activity.imgList.clear()
                refresh.activity.imgList.addAll(refresh.activity.getImageFromIntent())
                val view = refresh.activity.headerView.findViewById<UltraViewPager>(R.id.view_pager)
                view.refresh()

                val commonBean: CommonProductData = state.commonProductData
                // The pinduoduo icon is the placeholder. The listener switches between the
                // logo-and-info block and the name-only text depending on whether the shop picture
                // loads.
                GlideApp.getInstance()
                    .glideLoad(
                        refresh.activity,
                        commonBean.shop_pic,
                        refresh.activity.imageShop,
                        R.mipmap.icon_product_pinduoduo,
                        object : RequestListener<Drawable> {
                            // On failure the info row is hidden and textShopName2 is shown, so the
                            // shop name stays visible without a logo.
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                refresh.activity.llInfo?.visibility = View.GONE
                                refresh.activity.textShopName2?.visibility = View.VISIBLE
                                // Returning false lets Glide go on with its normal handling of the
                                // target, and the listener only toggles visibility.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any,
                                target: Target<Drawable>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // The success case is the exact opposite of the failure case, so
                                // only one of the two name displays is visible at a time.
                                refresh.activity.llInfo?.visibility = View.VISIBLE
                                refresh.activity.textShopName2?.visibility = View.GONE
                                return false
                            }
                        })
                refresh.activity.textShopName?.text = commonBean.shop_name
                refresh.activity.textShopName2?.text = commonBean.shop_name
                refresh.activity.textScoreDesc?.text = commonBean.desc_txt
                refresh.activity.levelServ?.text = commonBean.serv_txt
                refresh.activity.textScorePost?.text = commonBean.lgst_txt
                val imageCollect =
                    refresh.activity.findViewById<ImageView>(R.id.image_collect)
                // Icon, label and tag all follow the same is_collect() value, so the collect
                // button starts out consistent with the server.
                imageCollect.setImageResource(if (commonBean.is_collect()) R.mipmap.spxq_sczt else R.mipmap.spxq_sc)
                val textCollect =
                    refresh.activity.findViewById<AutoScaleTextView>(R.id.text_collect)
                textCollect.text = if (commonBean.is_collect())
                    refresh.activity.getString(R.string.has_collect) else refresh.activity.getString(
                    R.string.collection
                )
                val layoutCollect =
                    refresh.activity.findViewById<LinearLayout>(R.id.layout_collect)
                // The tag carries the collect state as the strings "already" or "no" on the layout
                // itself.
                layoutCollect.tag = if (commonBean.is_collect()) "already" else "no"
                //商品详情
                val titleView = applyView.findViewById<TextView>(R.id.text_title)
                titleView.text = createIndentedText(
                    commonBean.short_title,
                    applyView.context.dip(20)
                )
                val titleNoLongClickLayout =
                    applyView.findViewById<TextView>(R.id.text_title)
                // A long press on the title copies commonBean.item_id, not the title text, to the
                // clipboard.
                titleNoLongClickLayout.onLongClick {
                    val clip = hostActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clip.setPrimaryClip(ClipData.newPlainText("", commonBean.item_id))
                    ToastUtil.toast("复制成功", hostActivity)
                }

                val priceView = applyView.findViewById<TextView>(R.id.text_price)
                // Prices arrive in hundredths and are divided by 100 before formatting, so 1990
                // becomes 19.9 before cleanEndNumber and to2DecimalString.
                priceView.text =
                    to2DecimalString(cleanEndNumber((commonBean.price.toFloat() / 100.0f).toString()))

                // 需要实现删除线的TextView
                val originPriceNoLine =
                    applyView.findViewById<TextView>(R.id.text_origin_price)
                // The original price gets the old-price label and a ¥ sign added before it, using
                // the same hundredths conversion as the current price.
                originPriceNoLine.text =
                    refresh.activity.getString(R.string.old_price) + "¥" + to2DecimalString(cleanEndNumber((commonBean.origin_price.toFloat() / 100.0f).toString()))
                originPriceNoLine.apply {
                    // The strike-through flag is ORed in, so any paint flags already set on the
                    // view are kept.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }

                val num =
                    refresh.activity.getString(R.string.has_purchase) + (if (commonBean.sales_count_str.isEmpty()) "0" else commonBean.sales_count_str) + refresh.activity.getString(
                        R.string.jian
                    )
                applyView.findViewById<TextView>(R.id.text_month_sales).text =
                    Html.fromHtml(applyView.context.getString(R.string.has_purchase) + "<font color=red>" + num + "</font>" + applyView.context.getString(R.string.jian))

                val llShandian =
                    applyView.findViewById<LinearLayout>(R.id.ll_shandian)
                // Tags are positional: index 0 fills the insurance row and index 1 fills the
                // shandian row. A single tag shows only insurance, and an empty list hides both.
                llShandian.visibility = if (commonBean.tags.size < 2) View.GONE else View.VISIBLE

                val llInsurance =
                    applyView.findViewById<LinearLayout>(R.id.ll_pdd_insurance)
                llInsurance.visibility = if (commonBean.tags.isEmpty()) View.GONE else View.VISIBLE

                // The size checks guard the indexing, so a short tags list yields empty text
                // instead of an IndexOutOfBoundsException.
                applyView.findViewById<TextView>(R.id.tv_shandian).text =
                    if (commonBean.tags.size < 2) "" else commonBean.tags[1]
                applyView.findViewById<TextView>(R.id.tv_pdd_insurance).text =
                    if (commonBean.tags.isEmpty()) "" else commonBean.tags[0]
                val couponLayout =
                    applyView.findViewById<LinearLayout>(R.id.layout_coupon)
                // The pre-draw listener is registered on the coupon layout before the zero-coupon
                // check below decides whether it is visible.
                couponLayout.apply {
                    viewTreeObserver.addOnPreDrawListener(
                        JdCommodityRefreshPreDraw<Any>(
                            couponLayout,
                            viewTreeObserver
                        )
                    )
                }
                // A coupon_price of exactly 0 hides the coupon block, but its texts below are
                // still filled.
                if (commonBean.coupon_price == 0L) {
                    applyView.findViewById<LinearLayout>(R.id.layout_coupon).visibility =
                        View.GONE
                }
                applyView.findViewById<AutoScaleTextView>(R.id.text_coupon_price).text =
                    cleanEndNumber((commonBean.coupon_price.toFloat() / 100.0f).toString()) + refresh.activity.getString(
                        R.string.coupon_cny
                    )
                applyView.findViewById<TextView>(R.id.text_coupon_price_light).text =
                    cleanEndNumber((commonBean.coupon_price.toFloat() / 100.0f).toString())

                // Validity is shown as the start and end times converted by UTC8ToDate and joined
                // with "~".
                applyView.findViewById<AutoScaleTextView>(R.id.text_coupon_time).text =
                    refresh.activity.getString(R.string.use_range) + UTC8ToDate(commonBean.coupon_started_at) + "~" + UTC8ToDate(
                        commonBean.coupon_finished_at
                    )

                //专属话术
                applyView.findViewById<TextView>(R.id.text_recommend).text = commonBean.text
                // returnValue = true marks the long press as consumed. The copied text is
                // commonBean.text, the same value shown in the view.
                applyView.findViewById<TextView>(R.id.text_recommend).onLongClick(returnValue = true) {
                    val clip = hostActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clip.setPrimaryClip(ClipData.newPlainText("", commonBean.text))
                    ToastUtil.toast("复制成功", hostActivity)
                }

                // earnMoney is in the same units as the displayed prices. Without a token it is
                // commission_money / 100. With a token it is the user's commission_rate percentage
                // of that, so a rate of 80 with a commission_money of 500 gives 0.8 × 5 = 4.0.
                val earnMoney: Double = when {
                    // An empty NetSource.token is treated as logged out throughout this method.
                    NetSource.token.isEmpty() -> {
                        (to2DecimalString(cleanEndNumber((commonBean.commission_money.toFloat() / 100.0f).toString())).toDouble())
                    }
                    else -> {
                        (to2DecimalString(
                            cleanEndNumber(
                                (state.userProfileData.profile.commission_rate.toFloat() / 100.0f * commonBean.commission_money.toFloat() / 100.0f).toString()
                            )
                        ).toDouble())
                    }
                }
                //佣金提升
                refresh.activity.tvUpgrade?.text =
                    if (state.userProfileData.profile.ws_enabled == 0) refresh.activity.getString(
                        R.string.i_want_to_earb
                    ) else refresh.activity.getString(R.string.upgrade_now)

                // The heading and description both follow ws_enabled, so they always describe the
                // same offer.
                refresh.activity.tvUpgradeContent?.text =
                    if (state.userProfileData.profile.ws_enabled == 0)
                        refresh.activity.getString(R.string.upgrade_content_save) else
                        refresh.activity.getString(R.string.upgrade_content)

                // The upgrade block is shown only to a logged-in user whose ws_enabled is 0, and
                // it is hidden in every other case.
                if (NetSource.token.isEmpty()) {
                    refresh.activity.llUpgrade?.visibility = View.GONE
                } else {
                    if (state.userProfileData.profile.ws_enabled == 0) {
                        refresh.activity.llUpgrade?.visibility = View.VISIBLE
                    } else {
                        refresh.activity.llUpgrade?.visibility = View.GONE
                    }
                }

                //预估返赚
                refresh.activity.findViewById<TextView>(R.id.text_earn).text =
                    if (NetSource.token.isEmpty()
                        || state.userProfileData.profile.isSelfBuy()
                    ) "" else to2DecimalString(earnMoney.toString())

                //佣金和补贴明细
                if (NetSource.token.isNotEmpty() && !state.userProfileData.profile.isSelfBuy()) {
                    // The breakdown row is shown only under the same condition that gives
                    // text_earn a value: logged in and not self-buy.
                    refresh.activity.findViewById<LinearLayout>(R.id.ll_money).visibility =
                        View.VISIBLE
                    // The base part is commission_money × base_rate / 10000. For example, 500 × 60
                    // / 10000 gives 3, and with earnMoney 4.0 the subsidy line below shows 1.00.
                    val commission: Double =
                        to2DecimalString(commonBean.commission_money.times(state.userProfileData.taoke.base_rate)
                            .div(10000).toString()).toDouble()
                    refresh.activity.findViewById<TextView>(R.id.text_earn_base).text =
                        StringUtil.append(
                            refresh.activity.getString(R.string.commission_money),
                            to2DecimalString(commission.toString())
                        )
                    // The subsidy is whatever earnMoney holds beyond the base commission, so both
                    // lines always add up to earnMoney.
                    refresh.activity.findViewById<TextView>(R.id.text_earn_butie).text =
                        StringUtil.append(
                            refresh.activity.getString(R.string.bu_tie),
                            to2DecimalString((earnMoney - commission).toString())
                        )
                } else {
                    refresh.activity.findViewById<LinearLayout>(R.id.ll_money).visibility =
                        View.GONE
                }

                //比原价省了
                refresh.activity.findViewById<TextView>(R.id.text_save_money).text =
                    if (NetSource.token.isEmpty() || state.userProfileData.profile.isSelfBuy()) "" else to2DecimalString(
                        earnMoney.toString()
                    )


                //底部长图
                refresh.activity.adapter.clear()
                // Clearing before addAll replaces the long detail images rather than appending to
                // them on each refresh.
                refresh.activity.adapter.addAll(commonBean.detail_images)


                //刷新同款商品的接口
                val kr = refresh.activity.api.getPddSameGood(refresh.activity.goods_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(
                        JdCommodityRefreshLeaderNext<ProductData>(
                            refresh.activity,
                            true, false, this
                        )
                    )
                    .subscribe(
                        ProductResponseHandler<ProductData>(
                            refresh.activity,
                            true, false, this
                        ),
                        RefreshErrorHandler<ProductData>(
                            refresh.activity,
                            true, false, this
                        )
                    )

                // The same-goods subscription is added to the activity's subscriptionList
                // alongside its other subscriptions.
                kr.addInList(refresh.activity.subscriptionList)
            }

        } else {

            // On failure the server message is shown only when isShowToast is set, and no view
            // content changes.
            if (isShowToast) {
                ToastUtil.toast(r.message, hostActivity)
            }
            if (commonX.currentActivity == hostActivity) {

            }
        }
        // Both the success and failure paths reach this point. The safe cast leaves the spinner
        // alone when the host has no SwipeRefreshLayout under that id.
        MagicBus.post(ActionStopRefresh())
        (hostActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
