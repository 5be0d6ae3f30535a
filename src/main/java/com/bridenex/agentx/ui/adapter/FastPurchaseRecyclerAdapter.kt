/*
 * Binds product records to cards in a quick-purchase list. The adapter inflates one card layout
 * per row and passes it to a view holder. The holder looks up its child views once in init and
 * fills them in setData each time a row is bound. Prices arrive as integer hundredths and are
 * divided by 100 for display. The share button's label and its tap target both depend on whether
 * NetSource.token is empty, and the first three positions get a rank badge.
 */
package com.bridenex.agentx.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.ShareActivity

import kotlinx.android.synthetic.main.item_recycler_fast_purchase.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FastPurchaseRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // The view is inflated with attachToRoot false so the RecyclerView can attach it itself; a
        // null parent throws here.
        val view = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_recycler_fast_purchase, parent, false)
        return CommonViewHolder(view)
    }

    /**
     * Holders are reused across rows, so setData must overwrite every view it touches; otherwise a
     * recycled card keeps values from an earlier row.
     */
    class CommonViewHolder(itemView:View?):BaseViewHolder<CommonProductData>(itemView){
        var text_title:TextView
        var text_price:TextView
        var text_coupon_price:TextView
        var text_picked:TextView
        var image_product:ImageView
        var text_platform:View
        var text_price_origin:TextView
        var iv_top:ImageView

        init {
            // The ids come from com.priremex.app.R while the layout comes from this module's R, so
            // each id has to exist in item_recycler_fast_purchase.
            text_title=itemView!!.findViewById(com.priremex.app.R.id.text_product_name)
            text_price=itemView.findViewById(com.priremex.app.R.id.text_price)
            text_picked=itemView.findViewById(com.priremex.app.R.id.text_picked)
            text_coupon_price=itemView.findViewById(com.priremex.app.R.id.text_coupon_price)
            image_product=itemView.findViewById(com.priremex.app.R.id.image_product)
            text_platform=itemView.findViewById(com.priremex.app.R.id.text_platform)
            text_price_origin=itemView.findViewById(com.priremex.app.R.id.text_price_origin)
            iv_top=itemView.findViewById(com.priremex.app.R.id.iv_top)
        }
        override fun setData(data: CommonProductData) {
            super.setData(data)
            with(itemView){
                GlideApp.with(context).load(data.image).placeholder(R.mipmap.default_product).transform(RoundedCorners(4)).into(image_product)
                text_title.text=createIndentedText(data.short_title,dip(40))
                // Float division turns price 1999 into 19.99 before cleanEndNumber and
                // to2DecimalString format it.
                text_price.text= cleanEndNumber((data.price.toFloat() / 100).toString()).to2DecimalString()
                text_coupon_price.text= cleanEndNumber((data.coupon_price.toFloat() / 100).toString()).let {
                    "${it}元券"
                }
                // Html.fromHtml renders the sales count larger and in red between the two fixed
                // words.
                text_picked.text=Html.fromHtml("已销 <big><font color=red>${data.sales_count}</font></big> 件")
                // The commission is commission_rate/100 of commission_money, then divided by 100.
                // For example, rate 50 and money 1000 give 0.5 × 1000 = 500, then 5.0, appended
                // after ¥.
                button_fast_purchase.text= (if(NetSource.token.isEmpty()) "分享赚" else "分享赚¥${cleanEndNumber(((state.userProfileData.profile.commission_rate/100f*data.commission_money)/100).toString()).to2DecimalString()}")
                val buttonFastPurchase = button_fast_purchase
                // The listener is replaced on every bind, so it always captures the record
                // currently shown on this card.
                buttonFastPurchase.onClick {
                    // ignore clicks that follow the previous one within 500 ms
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        // ViewX.touchTime is a single shared value, so the 500 ms window applies
                        // across all views that use it, not just this button.
                        ViewX.touchViewId = buttonFastPurchase.id
                        ViewX.touchTime = System.currentTimeMillis()
                        if(NetSource.token.isEmpty()){
                            context.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        }else {
                            // The record is handed to the share screen through shared state rather
                            // than intent extras, so it is set before the activity starts.
                            state.commonProductData = data
                            context.startActivity<ShareActivity>()
                        }
                    }
                }
                // Any shop_type other than "B", including an empty one, is labelled 淘宝; only where the shared item layout holds a TextView (P reads it as an ImageView).
                (this@CommonViewHolder.text_platform as? TextView)?.text=if(data.shop_type!="B") "淘宝" else "天猫"
                text_price_origin.text="原价${cleanEndNumber((data.origin_price.toFloat()/100).toString()).to2DecimalString()}"
                // OR keeps the existing paint flags and adds strike-through, and binding the same
                // view again leaves the flag unchanged.
                text_price_origin.paintFlags=text_price_origin.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // Positions 0, 1 and 2 get badges one to three. Every other position hides the
                // badge with INVISIBLE, which keeps its layout space and clears a badge left on a
                // recycled card.
                dataPosition.let {
                    when (it) {
                        0 -> {
                            iv_top.imageResource=R.mipmap.card_numberone
                            iv_top.visibility= View.VISIBLE
                        }
                        1 -> {
                            iv_top.imageResource=R.mipmap.card_numbertwo
                            iv_top.visibility= View.VISIBLE
                        }
                        2 -> {
                            iv_top.imageResource=R.mipmap.card_numberthree
                            iv_top.visibility= View.VISIBLE
                        }
                        else -> iv_top.visibility= View.INVISIBLE
                    }
                }
            }
        }

    }

}
