/*
 * Builds and binds the rows of a product recommendation list. The adapter inflates one layout per
 * row, and CommonViewHolder.setData fills it with commission, prices, tag chips, an image grid and
 * the promotional text, then attaches click, long-press and pre-draw handlers. Before navigating
 * or sharing, the handlers store the row's product in the shared state.commonProductData. The
 * click handlers share one timestamp in ViewX as a debounce. The expand/collapse state of the text
 * lives in data.is_show_all on the product itself, so it survives when a holder is recycled and
 * bound again.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.img.GlideApp
import com.example.lib_base.img.ImageViewer
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.actions.copyShareTemplate
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.activity.ShareActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.item_recycler_recommend_tab.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_ss
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * A RecyclerArrayAdapter of CommonProductData in which every row uses the same view type and the
 * same CommonViewHolder.
 */
class RecommendTabRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {
    /**
     * Inflates with the parent's own LayoutInflater and does not attach to the parent, which the
     * RecyclerView requires; a null parent throws at the !! check.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return CommonViewHolder((parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_recycler_recommend_tab, parent, false))
    }

    /**
     * Looks up the views held in these fields once per holder, while views such as text_earn and
     * grid_recycler_view are reached through synthetic properties on itemView at each bind.
     */
    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        /**
         * Every field initializer dereferences itemView with !!, so building a holder with a null
         * view throws at once.
         */
        var image_avatar: ImageView = itemView!!.findViewById(R.id.image_avatar)
        var name: TextView = itemView!!.findViewById(R.id.name)
        var time: TextView = itemView!!.findViewById(R.id.time)
        var text_coupon_price: TextView = itemView!!.findViewById(R.id.text_coupon_price)
        var title: TextView = itemView!!.findViewById(R.id.title)
        var content: TextView = itemView!!.findViewById(R.id.content)
        var text_price: TextView = itemView!!.findViewById(R.id.text_price)
        var text_origin_price: TextView = itemView!!.findViewById(R.id.text_origin_price)
        var text_2h_sales: TextView = itemView!!.findViewById(R.id.text_2h_sales)
        var text_more: TextView = itemView!!.findViewById(R.id.text_more)
        var layout_share: LinearLayout = itemView!!.findViewById(R.id.layout_share)
        var flow_layout: TagFlowLayout = itemView!!.findViewById(R.id.flow_layout)

        override fun setData(data: CommonProductData) {
            super.setData(data)
            itemView.apply {
                // An empty network token counts as logged out, and the earnings line then shows
                // only the label with no amount.
                val logout = NetSource.token.isEmpty()
                text_earn.text = when (logout) {
                    true -> context.getString(R.string.share_earn)
                    // Scales the user's commission rate by 100 and the product's commission money
                    // by 100; with rate 50 and money 2000 the float is 50 / 100 * 2000 / 100 =
                    // 10.0, whose string then goes through cleanEndNumber and to2DecimalString.
                    false -> context.getString(R.string.share_earn) + "  ¥" + (state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f).toString().cleanEndNumber().to2DecimalString()
                }
                grid_recycler_view.visibility = View.VISIBLE
                // Nested scrolling is turned off so that the inner grid does not take scroll
                // gestures from the outer list.
                grid_recycler_view.isNestedScrollingEnabled = false
                // Each bind builds a fresh grid adapter, so a recycled holder never shows images
                // left over from its previous product.
                val gridRecyclerViewAdapter = CommonProductDataRecyclerArrayAdapter(context)
                // The grid shows at most the first nine images.
                gridRecyclerViewAdapter.addAll(data.images.take(9))
                // The full images list, not the nine-item cut, goes to the viewer. Because the
                // grid items are a prefix of that list, the tapped position indexes the same
                // image. When there is no current activity, nothing opens.
                gridRecyclerViewAdapter.setOnItemClickListener({ position ->
                    commonX.currentActivity?.let { activity -> ImageViewer.showDialog(data.images, position, activity.supportFragmentManager) }
                })
                grid_recycler_view.adapter = gridRecyclerViewAdapter
                // Every bind resets the text to six lines; the pre-draw listener below then
                // measures it and may change this.
                this@CommonViewHolder.content.maxLines = 6
            }
            // Labelled so that the nested listeners and the tag adapter can refer to this holder's
            // context by name.
            apply viewHolder@{
                // The avatar, like the team name below, comes from the logged-in user's profile
                // rather than from the product, so it is the same on every row.
                GlideApp.getInstance().glideLoadCrop(context, state.userProfileData.taoke.avatar, image_avatar, R.mipmap.default_avatar)
                val dataList = ArrayList<String>()
                // A shop_type of "B" picks the first label; every other value, including empty or
                // unknown ones, picks the second.
                val shopString = when (data.shop_type) {
                    "B" -> "天猫"
                    else -> "淘宝"
                }
                // The shop label always comes first among the chips; a live product adds one more
                // label, and the product's own tags follow.
                dataList.add(shopString)
                if (data.is_live) {
                    dataList.add("精推单")
                }
                dataList.addAll(data.tags)
                // remove drops only the first matching entry, so a repeated copy of this tag or of
                // an empty tag would still be shown.
                dataList.remove("普通活动")
                dataList.remove("")
                // Builds each chip as a small rounded TextView created in code; its background
                // colour depends on the chip's text.
                flow_layout.adapter = object : TagAdapter<String>(dataList) {
                    override fun getView(parent: FlowLayout?, position: Int, t: String): View {
                        return with(flow_layout.context) {
                            textView(t) {
                                textSize = 10f
                                horizontalPadding = dip(10)
                                verticalPadding = dip(3)
                                val gradientDrawable = GradientDrawable()
                                gradientDrawable.cornerRadius = dip(24f).toFloat()
                                // The colour is chosen by exact text match; any label not listed
                                // falls back to the same colour as the last named case.
                                gradientDrawable.setColor(
                                        when (t) {
                                            "爆款返场" -> Color.parseColor("#FF46C715")
                                            "天猫" -> Color.parseColor("#FFF90D46")
                                            "淘宝" -> Color.parseColor("#FFF9550D")
                                            "淘抢购" -> Color.parseColor("#FFFF2F9F")
                                            "聚划算" -> Color.parseColor("#FFF90D46")
                                            "过夜单" -> Color.parseColor("#FFA47EFF")
                                            "新疆包邮" -> Color.parseColor("#FF119EDA")
                                            "今日必推" -> Color.parseColor("#FF11DADA")
                                            "精推单" -> Color.parseColor("#FF20B767")
                                            "秒杀" -> Color.parseColor("#FFFFA91B")
                                            else -> Color.parseColor("#FFFFA91B")
                                        }
                                )
                                backgroundDrawable = gradientDrawable
                                textColor = Color.parseColor("#FFFfffff")
                            }
                        }
                    }
                }
                name.text = state.userProfileData.taoke.team
                time.text = UTC8ToDate_ss(data.updated_time)
                // The coupon price is divided by 100 before display, so a value of 500 becomes the
                // string "5.0". That string goes through cleanEndNumber and then has the coupon
                // suffix appended.
                text_coupon_price.text = "${(data.coupon_price / 100f).toString().cleanEndNumber()}${this@viewHolder.context?.getString(R.string.coupon)}"
                title.text = data.short_title
                content.text = data.push_content
                // A long press on the text asks the server for a share template and copies it for
                // this product.
                content.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View?): Boolean {
                        // The cast assumes the row sits inside a BaseActivity; any other context
                        // throws a ClassCastException here.
                        val baseActivity = this@viewHolder.context as BaseActivity
                        // The product is stored before the request starts, and the success branch
                        // later reads it back from this shared field.
                        state.commonProductData = data
                        with(baseActivity) {
                            val shareTemplate = this.api.shareTemplate
                            showProgressDialog()
                            // The request runs on the IO scheduler and its results are handled on
                            // the main thread, where views and dialogs may be touched.
                            val d =
                                    shareTemplate
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnNext {
                                                // When the user has moved to another screen,
                                                // throwing here sends the result to the error
                                                // handler instead. That handler recognises this
                                                // exact message and skips its toast.
                                                if (commonX.currentActivity != this as MagicBaseActivity) throw Throwable("当前界面已改变")
                                            }.subscribe({
                                                when {
                                                    it.is_guest -> {
                                                        ToastUtil.toast(it.message, this)
                                                        // Records this activity as the screen to return to
                                                        // after logging in again.
                                                        commonX.loginForwardActivity = this
                                                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                                        // HomeActivity stays open underneath the login
                                                        // screen and goes on to the cleanup below; any
                                                        // other activity is closed.
                                                        if (this !is HomeActivity) finish()
                                                    }
                                                    it.status -> {
                                                        if (it.data == null) {
                                                            NLog.e("okhttp:data is null")
                                                        }
                                                        // Checks again that this activity is still in front
                                                        // before it changes the page or copies anything.
                                                        if (commonX.currentActivity == this as MagicBaseActivity && it.data != null) {
                                                            hideErrorPage()
                                                            val copyString = it.data!!
                                                            val censorString = data.push_content
                                                            // The template is copied only after checkTaobaoAuth
                                                            // accepts the user profile; otherwise the success
                                                            // does nothing visible.
                                                            if (checkTaobaoAuth(state.userProfileData))
                                                                copyShareTemplate(censorString, state.commonProductData, copyString)
                                                        }
                                                    }
                                                    else -> {
                                                        ToastUtil.toast(it.message, this)
                                                        if (commonX.currentActivity == this as MagicBaseActivity) {
                                                        }
                                                    }
                                                }
                                                // Whatever branch ran, this stops any
                                                // pull-to-refresh indicator, both through the bus
                                                // and directly on a swipe_refresh view if the
                                                // activity has one, and then closes the progress
                                                // dialog.
                                                MagicBus.post(ActionStopRefresh())
                                                findViewById<View>(R.id.swipe_refresh)?.let {
                                                    if (it is SwipeRefreshLayout) it.isRefreshing = false
                                                }
                                                dismissProgressDialog()
                                            }, {
                                                // The error path does the same cleanup as the
                                                // success path, posting an HTTP error event instead
                                                // of the stop-refresh one.
                                                MagicBus.post(ActionHttpError())
                                                findViewById<View>(R.id.swipe_refresh)?.let {
                                                    if (it is SwipeRefreshLayout) it.isRefreshing = false
                                                }
                                                dismissProgressDialog()
                                                if (it.message != "当前界面已改变") {
                                                    ToastUtil.toast(it.message ?: getString(R.string.net_error), this)
                                                }
                                            })
                            // The subscription is added to the activity's subscription list.
                            d.addInList(this.subscriptionList)
                        }
                        // Returning true consumes the long press, so the same touch does not also
                        // fire the click handler below.
                        return true
                    }

                })

                // ViewX.touchTime is shared by every debounced view in every row. With a last
                // touch at 5000 ms, a click at 5600 ms on any such view is ignored, and one at
                // 6000 ms goes through.
                content.onClick {
                    // ignore clicks within one second of the previous one
                    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = content.id
                        ViewX.touchTime = System.currentTimeMillis()
                        state.commonProductData = data
                        // Live products open the detail screen with their product_id; other
                        // products open CommodityActivity, which is given no extras here.
                        when (data.is_live) {
                            false -> {
                                context.startActivity<CommodityActivity>()
                            }
                            true -> {
                                context.startActivity<RecommendProductDetailActivity>("product_id" to data.product_id)
                            }
                        }
                    }
                }
                // Prices are divided by 100, so 1999 becomes 19.99 before to2DecimalString formats
                // it.
                text_price.text = (data.price / 100f).toString().to2DecimalString()
                (text_origin_price).let {
                    // OR-ing the flag adds strike-through and keeps the paint flags already set.
                    it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
                text_origin_price.text = "${text_origin_price.context.getString(R.string.old_price)}¥${(data.origin_price / 100f).toString().to2DecimalString()}"
                text_2h_sales.text = "${this@viewHolder.context.getString(R.string.two_hour_sale)}${(data.sales_2hours_count).toString().cleanEndNumber()}${this@viewHolder.context.getString(R.string.jian3)}"
                layout_share.onClick {
                    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = layout_share.id
                        ViewX.touchTime = System.currentTimeMillis()
                        state.commonProductData = data
                        // A logged-out user is sent to the login screen instead of the share
                        // screen.
                        when (NetSource.token.isEmpty()) {
                            true -> layout_share.context.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            else -> layout_share.context.startActivity<ShareActivity>("index" to 0)
                        }
                    }
                }
                text_more.onClick {
                    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = text_more.id
                        ViewX.touchTime = System.currentTimeMillis()
                        // Toggles between collapsed (1, six lines) and expanded (2, twenty lines).
                        // A value of 0 means the text was not truncated, and then the button is
                        // hidden.
                        when (data.is_show_all) {
                            2 -> {
                                content.maxLines = 6
                                text_more.text = context.getString(R.string.more)
                                data.is_show_all = 1
                            }
                            1 -> {
                                content.maxLines = 20
                                text_more.text = context.getString(R.string.hide)
                                data.is_show_all = 2
                            }
                        }
                    }
                }
                // Kept so that the listener can later remove itself from the same observer it was
                // added to.
                val vto = content.viewTreeObserver
                vto.addOnPreDrawListener(
                        object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                // Asks how many characters were cut from the last shown line.
                                // Before layout there is no Layout yet, and the count falls back
                                // to 0.
                                val ellipsisCount = content.layout?.getEllipsisCount(content.lineCount - 1) ?: 0//row从0开始
                                // Only an unmeasured item (0) is measured. Once it is marked 1 or
                                // 2, the stored choice wins on every later bind; a text that fits
                                // stays 0 and is measured again each time.
                                if (data.is_show_all == 0) {
                                    data.is_show_all = if (ellipsisCount > 0) 1 else 0
                                }
                                text_more.visibility = if (data.is_show_all > 0) View.VISIBLE else View.GONE
                                // Applies the stored state again, because setData has just reset
                                // the text to six lines.
                                when (data.is_show_all) {
                                    2 -> {
                                        content.maxLines = 20
                                        text_more.text = context.getString(R.string.hide)
                                    }
                                    1 -> {
                                        content.maxLines = 6
                                        text_more.text = context.getString(R.string.more)
                                    }
                                }
                                // Removes the listener after its first pass. An observer that is
                                // no longer alive cannot be used, so the view's current observer
                                // is used instead.
                                if (vto.isAlive) {
                                    vto.removeOnPreDrawListener(this)
                                } else {
                                    content.viewTreeObserver.removeOnPreDrawListener(this)
                                }
                                // Returning true lets this frame draw.
                                return true
                            }
                        })
            }
        }
    }
}
