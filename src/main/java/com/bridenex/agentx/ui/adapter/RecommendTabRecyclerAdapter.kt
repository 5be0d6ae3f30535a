/*
 * Binds each CommonProductData into a recommend-tab row: CommonViewHolder looks up its views once,
 * and setData fills texts, an image grid, tag chips and click handlers every time a row is bound.
 * Money fields are divided by 100 before display. The expand or collapse state of the text is kept
 * on the data object in is_show_all (0 undecided or fits, 1 collapsed, 2 expanded), so a recycled
 * row restores it. A one-shot pre-draw listener sets that state from the measured text, and the
 * "more" button toggles it. Both click handlers share one 500 ms debounce stored in ViewX.
 */
package com.bridenex.agentx.ui.adapter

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

import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.ui.adapter.CommonProductDataRecyclerArrayAdapter
import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.ShareActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.ImageViewer
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_ss
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

//首页标签推荐列表 适配器
class RecommendTabRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {

    /**
     * Inflates the row layout without attaching it, since RecyclerView attaches it itself; a null
     * parent throws at the `!!`.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return CommonViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_recycler_recommend_tab, parent, false))
    }

    /**
     * Fields are resolved once per holder from the inflated row; ids come from both this module's
     * R and the com.priremex.app R.
     */
    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        var image_avatar: ImageView = itemView!!.findViewById(com.priremex.app.R.id.image_avatar)
        var name: TextView = itemView!!.findViewById(com.priremex.app.R.id.text_name)
        var time: TextView = itemView!!.findViewById(com.priremex.app.R.id.text_time)
        var text_coupon_price: TextView = itemView!!.findViewById(com.priremex.app.R.id.text_coupon_price)
        var title: TextView = itemView!!.findViewById(com.priremex.app.R.id.text_title)
        var content: TextView = itemView!!.findViewById(com.priremex.app.R.id.text_content)
        var text_price: TextView = itemView!!.findViewById(com.priremex.app.R.id.text_price)
        var text_origin_price: TextView = itemView!!.findViewById(com.priremex.app.R.id.text_origin_price)
        var text_2h_sales: TextView = itemView!!.findViewById(R.id.text_2h_sales)
        var text_more: TextView = itemView!!.findViewById(com.priremex.app.R.id.text_more)
        var layout_share: LinearLayout = itemView!!.findViewById(com.priremex.app.R.id.layout_share)
        var flow_layout: TagFlowLayout = itemView!!.findViewById(R.id.flow_layout)

        override fun setData(data: CommonProductData) {
            super.setData(data)
            // Without a token only the label is shown. Otherwise the rate and money are both
            // divided by 100 and multiplied, e.g. rate 90 and money 500 give 0.9 × 5.0 = 4.5
            // before the two string formatters run.
            itemView.findViewById<TextView>(R.id.text_earn).text = if (NetSource.token.isEmpty()) "分享赚" else {
                "分享赚¥${(state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f).toString().cleanEndNumber().to2DecimalString()}"
            }
            // Nested scrolling is turned off so the outer list handles scrolling. The grid shows
            // at most 9 images, but a tap opens the viewer on the full image list at that
            // position.
            itemView.findViewById<RecyclerView>(R.id.grid_recycler_view).apply {
                visibility = View.VISIBLE
                isNestedScrollingEnabled = false
                adapter = CommonProductDataRecyclerArrayAdapter(itemView.context).apply {
                    addAll(data.images.take(9))
                    setOnItemClickListener { position ->
                        ImageViewer.showDialog(data.images, position)
                    }
                }
            }
            // Resets to the collapsed height on each bind because holders are reused; the pre-draw
            // listener below then applies the stored state.
            content.maxLines = 6
            // The avatar comes from the logged-in user's profile, not from the product.
            GlideApp.with(context)
                .load(state.userProfileData.taoke.avatar)
                .placeholder(R.mipmap.default_avatar)
                .circleCrop()
                .into(image_avatar)
            // Chip order is platform label first, then the live label, then the product tags. Each
            // remove drops only the first matching entry.
            val strList = ArrayList<String>()
            strList.add(if (data.shop_type == "B") "天猫" else "淘宝")
            if (data.is_live)
                strList.add("精推单")
            strList.addAll(data.tags)
            strList.remove("普通活动")
            strList.remove("")
            // Each chip is a rounded TextView built in code, with its fill color picked by its
            // exact text. Any unlisted text gets the same orange as the "秒杀" chip.
            flow_layout.adapter = object : TagAdapter<String>(strList) {
                override fun getView(parent: FlowLayout?, position: Int, t: String): View {
                    return AnkoContext.create(flow_layout.context).textView(t) {
                        textSize = 10f
                        horizontalPadding = context.dip(10)
                        verticalPadding = context.dip(3)
                        backgroundDrawable = GradientDrawable().apply {
                            cornerRadius = context.dip(24f).toFloat()
                            setColor(Color.parseColor(when (t) {
                                "淘宝" -> "#FFF9550D"
                                "天猫", "聚划算" -> "#FFF90D46"
                                "淘抢购" -> "#FFFF2F9F"
                                "过夜单" -> "#FFA47EFF"
                                "精推单" -> "#FF20B767"
                                "新疆包邮" -> "#FF119EDA"
                                "今日必推" -> "#FF11DADA"
                                "爆款返场" -> "#FF46C715"
                                "秒杀" -> "#FFFFA91B"
                                else -> "#FFFFA91B"
                            }))
                        }
                        textColor = Color.parseColor("#FFFfffff")
                    }
                }
            }
            // The team name also comes from the user profile.
            name.text = state.userProfileData.taoke.team
            time.text = data.updated_time.UTC8ToDate_ss()
            // Amounts are in hundredths, e.g. coupon_price 500 becomes "5.0" before cleanEndNumber
            // trims it.
            text_coupon_price.text = "${(data.coupon_price / 100f).toString().cleanEndNumber()}元券"
            title.text = data.short_title
            content.text = data.push_content
            text_price.text = (data.price / 100f).toString().to2DecimalString()
            text_origin_price.apply {
                // OR-ing keeps the existing paint flags while adding strike-through.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                text = "原价¥${(data.origin_price / 100f).toString().to2DecimalString()}"
            }
            text_2h_sales.text = "两小时出 ${data.sales_2hours_count.toString().cleanEndNumber()}件"
            //分享
            layout_share.onClick {
                // Ignores the tap if any view debounced through ViewX was touched under 500 ms
                // ago, then stamps the time and this view's id.
                if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layout_share.id
                ViewX.touchTime = System.currentTimeMillis()
                // Stores the product in shared state before starting the activity. Without a token
                // it opens the re-login screen with action "logout" instead of sharing.
                state.commonProductData = data
                if (NetSource.token.isEmpty()) {
                    layout_share.context.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                } else {
                    layout_share.context.startActivity<ShareActivity>("index" to 0)
                }
            }
            text_more.onClick {
                if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = text_more.id
                ViewX.touchTime = System.currentTimeMillis()
                // Toggles only between 1 and 2. At 0, the text fits or the listener has not run
                // yet, so a tap does nothing.
                when (data.is_show_all) {
                    1 -> {
                        content.maxLines = 20
                        text_more.text = "收起"
                        data.is_show_all = 2
                    }
                    2 -> {
                        content.maxLines = 6
                        text_more.text = "更多"
                        data.is_show_all = 1
                    }
                }
            }
            // Adds a listener that runs once, just before the next draw, when the line layout of
            // content is known.
            content.viewTreeObserver.apply {
                addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        NLog.e("layout_more_", "首页精推-更多")
                        // An ellipsis on the last visible line means the text was cut at 6 lines;
                        // a missing layout counts as no ellipsis.
                        val lineEndIndex = content.layout?.getEllipsisCount(content.lineCount - 1) ?: 0
                        // The state is decided only while it is 0, so a later bind keeps the
                        // user's expanded or collapsed choice.
                        if (data.is_show_all == 0) data.is_show_all = if (lineEndIndex > 0) 1 else 0
                        text_more.visibility = if (data.is_show_all > 0) View.VISIBLE else View.GONE
                        when (data.is_show_all) {
                            2 -> {
                                content.maxLines = 20
                                text_more.text = "收起"
                            }
                            1 -> {
                                content.maxLines = 6
                                text_more.text = "更多"
                            }
                        }
                        // The captured observer can be dead after the view is reattached, so the
                        // listener is then removed from the current observer. Returning true lets
                        // this draw go ahead.
                        if (this@apply.isAlive) {
                            this@apply.removeOnPreDrawListener(this)
                        } else {
                            content.viewTreeObserver.removeOnPreDrawListener(this)
                        }
                        return true
                    }
                })
            }
        }
    }
}
