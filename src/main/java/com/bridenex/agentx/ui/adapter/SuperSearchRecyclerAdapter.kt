/*
 * Binds product search results to list rows: the adapter inflates one row layout per view holder,
 * and each holder fills price, coupon, sales, image and commission text from a CommonProductData
 * item. The share callback given to the adapter is handed to every holder and is invoked with the
 * row's data position when the earn label is tapped. Amounts arrive as integers and are divided by
 * 100 before display.
 */
package com.bridenex.agentx.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state

import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SuperSearchRecyclerAdapter(
    context: Context?,
    val funxtionShare: (position: Int) -> Unit
) : RecyclerArrayAdapter<CommonProductData>(context) {

    /**
     * The parent is required to be non-null; inflating with attachToRoot false lets the
     * RecyclerView attach the row itself while the parent's layout params still apply.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val inflater =
            parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_recycler_super_search, parent, false)
        return CommonViewHolder(
            view,
            funxtionShare
        )
    }



    class CommonViewHolder(itemView: View?,
                            val funxtionShare: (position: Int) -> Unit)
        : BaseViewHolder<CommonProductData>(itemView) {

        var title: TextView
        var text_price: TextView
        var text_sales: TextView
        var text_coupon_price: TextView
        var text_earn: TextView
        var image_product: ImageView
        var team_mark: TextView
        var text_platform: TextView?


        init {
            // Views are looked up from two resource classes once per holder and reused by every
            // later setData call on it.
            title = itemView!!.find<TextView>(com.priremex.app.R.id.text_product_name)
            text_price = itemView.find<TextView>(com.priremex.app.R.id.text_price)
            text_sales = itemView.find<TextView>(R.id.text_sales)
            text_coupon_price = itemView.find<TextView>(com.priremex.app.R.id.text_coupon_price)
            text_earn = itemView.find<TextView>(com.priremex.app.R.id.text_earn)
            image_product = itemView.find<ImageView>(com.priremex.app.R.id.image_product)
            team_mark = itemView.find<TextView>(R.id.team_mark)
            // The row is P's, where text_platform is an icon (ImageView): A's label shows only on a TextView.
            text_platform = itemView.find<View>(com.priremex.app.R.id.text_platform) as? TextView


        }

        override fun setData(data: CommonProductData) {
            super.setData(data)
            // context.dip(30) converts 30 dp into pixels for the current display density before it
            // is used as the indent.
            title.text = data.short_title.createIndentedText(context.dip(30))
            team_mark.visibility = if (data.is_team_product) View.VISIBLE else View.GONE

            // Ignore clicks that follow the previous touch within 500 ms
            text_earn.onClick {
                // The timestamp lives on ViewX rather than on the holder, so the 500 ms window is
                // shared by every row. For example, taps at t=1000 and t=1300 fire the callback
                // once.
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = text_earn.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // dataPosition is read when the tap happens, so the callback gets the position
                    // of the item bound at that moment.
                    funxtionShare(dataPosition)
                }
            }

            GlideApp.with(context).load(data.image).placeholder(R.mipmap.default_product).into(image_product)
            text_platform?.text = if (data.shop_type == "B") "天猫" else "淘宝"
            // Price is stored in hundredths: 1990 becomes 19.9f before the string helpers format
            // it.
            text_price.text = (data.price / 100.0f).toString().cleanEndNumber().to2DecimalString()
            // The coupon amount uses the same hundredths scaling, and a currency suffix is
            // appended after the number.
            text_coupon_price.text = "${(data.coupon_price / 100.0f).toString().cleanEndNumber()}元券"
            text_sales.text = data.sales_count.toString()
            // An empty token selects the bare share label with no amount.
            text_earn.text = if (NetSource.token.isEmpty()) {
                "分享赚"
            } else {
                // This is evaluated left to right, so a rate of 50 and money of 1000 give 50 / 100
                // × 1000 / 100 = 5.0, which is shown after the ¥ sign.
                val commission_money = state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f
                ("分享赚¥${commission_money.toString().cleanEndNumber().to2DecimalString()}")
            }
        }


    }
}
