/*
 * Binds a commodity-detail response into the views of the owning JdCommodityRefresh's activity. A
 * guest response opens the re-login screen and returns at once. A successful response with data is
 * bound only while this activity is still current: the item goes into state.commonProductData, and
 * the header images, shop, collect state, title, prices, sales, tags, coupon, recommendation,
 * earnings and detail images are all filled from it. When a token exists and ws_enabled is
 * non-zero, a leader-status request follows; its Next, Response and Error handlers get this object
 * as owner. Every other path ends by posting ActionStopRefresh and stopping the swipe-refresh
 * spinner.
 */
package com.priremex.app.ui.jd.activity

import com.priremex.app.source.is_collect
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.img.GlideApp
import com.example.lib_base.util.StringUtil
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.LeaderStatusData
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.AutoScaleTextView
import com.tmall.ultraviewpager.UltraViewPager
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onLongClick
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.Subscription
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
 * T is the wrapper's payload type, but the body casts data to SearchData, so binding needs a
 * SearchData payload.
 */
class JdCommodityRefreshResponse<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val rootView: View,
    private val owner : JdCommodityRefresh
) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // This early return also skips ActionStopRefresh and the spinner reset at the end of call.
        if (it.is_guest) {
            ToastUtil.toast(it.message, thisActivity)
            // Stores the activity that triggered the login in the shared commonX before the login
            // screen starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            //登录过期 关闭当前activity（不包括首页）
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (it.status) {
            // A null payload is only logged; the binding block below is skipped and handling goes
            // on to the end-of-refresh steps.
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            // When the user has moved to another activity before the response arrives, no view of
            // the old screen is touched.
            if (commonX.currentActivity == thisActivity && it.data != null) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()



                // All later reads go through state.commonProductData, so it must be set before any
                // view is filled.
                state.commonProductData = (it.data as SearchData).item
                // The header image list is rebuilt from the intent, not from the response, and the
                // pager is then refreshed to show it.
                owner.activity.imgList.clear()
                owner.activity.imgList.addAll(owner.activity.getImageFromIntent())
                val headerView = owner.activity.headerView
                headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()

                GlideApp.getInstance().glideLoad(
                    owner.activity, state.commonProductData.shop_pic,
                    owner.activity.imageShop, R.mipmap.default_avatar
                )
                owner.activity.textShopName?.text = state.commonProductData.shop_name

                //收藏
                owner.activity.findViewById<ImageView>(R.id.image_collect).setImageResource(if (state.commonProductData.is_collect()) R.mipmap.spxq_sczt else R.mipmap.spxq_sc)
                owner.activity.findViewById<TextView>(R.id.text_collect).text =
                    owner.activity.getString(if (state.commonProductData.is_collect()) R.string.has_collect else R.string.collection)
                // The tag stores the collect state as "already" or "no", from the same
                // is_collect() check used for the icon and label.
                owner.activity.findViewById<LinearLayout>(R.id.layout_collect).tag =
                    if (state.commonProductData.is_collect()) "already" else "no"
                val textTitle = rootView.findViewById<TextView>(R.id.text_title)
                // The title's first line is indented by 20dp, turned into pixels for this context
                // by Anko's dip.
                textTitle.text = createIndentedText(
                    state.commonProductData.short_title,
                    rootView.context.dip(20)
                )
                // The lambda reads state.commonProductData when pressed, so it copies the item id
                // of the item current at that moment, with an empty clip label.
                rootView.findViewById<TextView>(R.id.text_title).onLongClick{
                    val clip = (thisActivity.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager
                    clip.setPrimaryClip((ClipData.newPlainText("",state.commonProductData.item_id)))
                    ToastUtil.toast("复制成功", thisActivity)
                }
                // Prices arrive in hundredths: a price of 1999 becomes 19.99f, goes through
                // cleanEndNumber and is shown with to2DecimalString.
                rootView.findViewById<TextView>(R.id.text_price).text = cleanEndNumber((state.commonProductData.price / 100.0f).toString()).to2DecimalString()
                val textOriginPrice = rootView.findViewById<TextView>(R.id.text_origin_price)
                textOriginPrice.text =
                    "${thisActivity.getString(R.string.old_price)}¥${cleanEndNumber((state.commonProductData.origin_price / 100.0f).toString()).to2DecimalString()}"
                // The strike-through flag is OR-ed into the current flags, so the other paint
                // flags stay set.
                textOriginPrice.paintFlags =
                    textOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                //月销售量
                val salesCount = state.commonProductData.sales_count
                // From 10000 sales up, the count is shown in wan with one decimal, e.g. 12345
                // gives 1.2345 and displays as "1.2". Below that, the raw count is shown; the jian
                // string follows it once, in the text below.
                val valueSalesCount =
                    if (salesCount >= 10000) "${String.format("%.1f", salesCount * 1.0f / 10000)}${thisActivity.getString(R.string.wan)}"
                    else "${salesCount}"
                // Html.fromHtml colours only the count red, between the has_purchase and jian
                // strings.
                rootView.findViewById<TextView>(R.id.text_month_sales).text =
                    Html.fromHtml("${rootView.context.getString(R.string.has_purchase)}<font color=red>$valueSalesCount</font>${rootView.context.getString(
                        R.string.jian)}")

                //闪电发货
                val llShandian = rootView.findViewById<LinearLayout>(R.id.ll_shandian)
                // The tag count picks the rows. Two or more tags show both rows, with tags[0] as
                // insurance and tags[1] as shandian. One tag shows only the insurance row. With no
                // tags both rows are hidden and their texts are blank.
                llShandian.visibility = if (state.commonProductData.tags.size >= 2) View.VISIBLE else View.GONE
                val llPddInsurance = rootView.findViewById<LinearLayout>(R.id.ll_pdd_insurance)
                llPddInsurance.visibility = if (state.commonProductData.tags.isEmpty()) View.GONE else View.VISIBLE

                //闪电补贴
                val tvShandian = rootView.findViewById<TextView>(R.id.tv_shandian)
                tvShandian.text =
                    if (state.commonProductData.tags.size >= 2) state.commonProductData.tags[1] else ""
                //服务保险
                val tvPddInsurance = rootView.findViewById<TextView>(R.id.tv_pdd_insurance)
                tvPddInsurance.text =
                    if (state.commonProductData.tags.isEmpty()) "" else state.commonProductData.tags[0]

                val couponLayout: View = rootView.findViewById(R.id.layout_coupon)
                //让viewTreeObserver注册监听事件
                val viewTreeObserver: ViewTreeObserver = couponLayout.viewTreeObserver
                // Each call adds a fresh JdCommodityRefreshPreDraw and hands it the observer it
                // was registered on.
                viewTreeObserver.addOnPreDrawListener(JdCommodityRefreshPreDraw<T>(couponLayout, viewTreeObserver))
                // Only a coupon_price of exactly 0 hides the coupon block; the coupon texts below
                // are set either way.
                if (state.commonProductData.coupon_price == 0L) {
                    val layoutCoupon = rootView.findViewById<LinearLayout>(R.id.layout_coupon)
                    layoutCoupon.visibility = View.GONE
                }

                // The coupon value is also in hundredths but skips to2DecimalString here: 500
                // gives 5.0f before cleanEndNumber.
                rootView.findViewById<AutoScaleTextView>(R.id.text_coupon_price).text = "${cleanEndNumber((state.commonProductData.coupon_price / 100.0f).toString())}${thisActivity.getString(R.string.coupon_cny)}"
                rootView.findViewById<TextView>(R.id.text_coupon_price_light).text = cleanEndNumber((state.commonProductData.coupon_price / 100.0f).toString())

                // The validity range is the start and end timestamps, each converted by UTC8ToDate
                // and joined by ~ after the use_range text.
                rootView.findViewById<AutoScaleTextView>(R.id.text_coupon_time).text =
                    "${thisActivity.getString(R.string.use_range)}${state.commonProductData.coupon_started_at.UTC8ToDate()}~${state.commonProductData.coupon_finished_at.UTC8ToDate()}"
                //编辑推荐
                val textRecommend = rootView.findViewById<TextView>(R.id.text_recommend)
                textRecommend.text = state.commonProductData.text

                // returnValue = true consumes the long press; the recommendation text is copied as
                // read from state at press time.
                textRecommend.onLongClick(returnValue = true) {
                    val clip = (thisActivity.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager
                    clip.setPrimaryClip((ClipData.newPlainText("",state.commonProductData.text)))
                    ToastUtil.toast("复制成功", thisActivity)
                }
                // An empty recommendation text hides the whole layoutRecommend frame.
                rootView.findViewById<FrameLayout>(R.id.layoutRecommend).visibility =
                    if (state.commonProductData.text.isEmpty()) View.GONE else View.VISIBLE

                // With no token, profit is commission_money divided by 100. With a token, it is
                // also scaled by commission_rate as a percentage: a rate of 50 and 1000 give 50 /
                // 100 * 1000 / 100 = 5.0.
                val profit = if (NetSource.token.isEmpty()) {
                    cleanEndNumber((state.commonProductData.commission_money / 100.0f).toString()).to2DecimalString()
                        .toDouble()
                } else {
                    cleanEndNumber((state.userProfileData.profile.commission_rate / 100.0f * state.commonProductData.commission_money / 100.0f).toString()).to2DecimalString()
                        .toDouble()
                }
                /**
                 * 升级合伙人的项目
                 */
                owner.activity.tvUpgrade?.text = thisActivity.getString(
                    if (state.userProfileData.profile.ws_enabled == 0)
                        R.string.i_want_to_earb
                    else
                        R.string.upgrade_now
                )
                // ws_enabled 0 picks the save wording and any other value the upgrade wording,
                // matching the tvUpgrade choice above.
                owner.activity.tvUpgradeContent?.text = thisActivity.getString(
                    if (state.userProfileData.profile.ws_enabled == 0)
                        R.string.upgrade_content_save
                    else
                        R.string.upgrade_content
                )
                /**
                 * 显示升级合伙人的提示条
                 */
                if (NetSource.token.isEmpty()) {
                    // The upgrade bar shows only for a logged-in user whose ws_enabled is 0; the
                    // same rule runs again after the detail images.
                    owner.activity.llUpgrade?.visibility = View.GONE
                } else if (state.userProfileData.profile.ws_enabled == 0) {
                    owner.activity.llUpgrade?.visibility = View.VISIBLE
                } else {
                    owner.activity.llUpgrade?.visibility = View.GONE
                }
                // The earnings text is blank when there is no token or isSelfBuy() holds;
                // otherwise it shows profit formatted to two decimals.
                owner.activity.findViewById<TextView>(R.id.text_earn).text = if (NetSource.token.isEmpty()||state.userProfileData.profile.isSelfBuy()) "" else profit.toString().to2DecimalString()


                /**
                 * 显示收益明细
                 */
                if (NetSource.token.isEmpty()||state.userProfileData.profile.isSelfBuy()) {
                    // The breakdown row follows the same token and isSelfBuy() condition as the
                    // earnings text.
                    owner.activity.findViewById<LinearLayout>(R.id.ll_money).visibility = View.GONE
                } else {
                    owner.activity.findViewById<LinearLayout>(R.id.ll_money).visibility = View.VISIBLE
                    //基础收益
                    val base =
                        (state.commonProductData.commission_money * state.userProfileData.taoke.base_rate / 10000).to2DecimalString()
                            .toDouble()
                            // base is commission_money times base_rate divided by 10000, kept as a
                            // two-decimal Double: 1000 and 50 give 5.0.
                            owner.activity.findViewById<TextView>(R.id.text_earn_base).text =
                        StringUtil.append(
                            thisActivity.getString(R.string.commission_money),
                            base.to2DecimalString()
                        )
                    // The subsidy is profit minus base, so base and subsidy add up to the shown
                    // profit before formatting.
                    owner.activity.findViewById<TextView>(R.id.text_earn_butie).text =
                        StringUtil.append(
                            thisActivity.getString(R.string.bu_tie),
                            (profit - base).to2DecimalString()
                        )
                }


                //商品省钱
                owner.activity.findViewById<TextView>(R.id.text_save_money).text = if (NetSource.token.isEmpty()||state.userProfileData.profile.isSelfBuy()) "" else profit.toString().to2DecimalString()


                //详情
                owner.activity.adapter.clear()
                // The adapter is cleared first so repeated refreshes replace the detail images
                // instead of appending to them.
                owner.activity.adapter.addAll(state.commonProductData.detail_images)
                // Only the third branch, a logged-in user with non-zero ws_enabled, fetches the
                // leader status.
                if (NetSource.token.isEmpty()) {
                    owner.activity.llUpgrade?.visibility = View.GONE
                } else if (state.userProfileData.profile.ws_enabled == 0) {
                    owner.activity.llUpgrade?.visibility = View.VISIBLE
                } else {
                    //合伙人状态
                    val leaderStatus: Observable<ResponseWrapper<LeaderStatusData>> = owner.activity.api.getLeaderStatus()
                    val activity: MagicBaseActivity = owner.activity
                    // The request runs on the io scheduler and delivers on the main thread; for
                    // each item, the doOnNext handler runs before the subscriber's response
                    // handler.
                    val subscription: Subscription = leaderStatus.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(JdCommodityRefreshLeaderNext<LeaderStatusData>(activity, true, false, this))
                        .subscribe(
                            JdCommodityRefreshLeaderResponse<LeaderStatusData>(activity, true, false, this),
                            JdCommodityRefreshError<LeaderStatusData>(activity, true, false, this)
                        )
                    // The subscription is kept in the activity's subscriptionList, so the activity
                    // holds a reference to the pending request.
                    subscription.addInList(activity.subscriptionList)
                }

            }
        } else {
            // A failed status toasts the server message only when isShowToast is set.
            if (isShowToast) ToastUtil.toast(it.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // This runs after success, failure, a null payload or a stale activity, so the refresh
        // indicator stops on every path except the guest return.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
