/*
 * Binds a fixed list of CommonProductData into product cards that show an image, a short title, a
 * coupon amount and a price, with both amounts stored in hundredths and divided by 100 for
 * display. Each card's width is set on every bind to half of what remains of the screen width
 * after 122dp. Taps go through a one-second throttle kept in the shared ViewX.touchTime field, so
 * a tap is dropped if it comes within a second of any tap recorded there, and an accepted tap
 * passes the bound position to the function callback.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.lib_base.img.GlideApp
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SameProuctAdapter(val context: Context?, val list: List<CommonProductData> = listOf(), val function: (Int) -> Unit) :
    RecyclerView.Adapter<SameProuctAdapter.CommonViewHolder>() {
    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image_product: ImageView = itemView.findViewById(R.id.image_product)
        val title_up: TextView = itemView.findViewById(R.id.title_up)
        val tv_ticket: TextView = itemView.findViewById(R.id.tv_ticket)
        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
        var  text_coupon_price: TextView = itemView.findViewById(R.id.text_coupon_price)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        holder.itemView.apply {
            // Mutates the row's existing layout params before it is laid out; e.g. screenWidth
            // 1080px at density 3 gives 122dp = 366px, so (1080 - 366) / 2 = 357px.
            layoutParams.width = (commonX.screenWidth - dp2px(this@SameProuctAdapter.context, 122f)) / 2
        }
        val data = list[position]
        GlideApp.getInstance()
            .glideLoad(context, data.image, holder.image_product, R.mipmap.default_product)
        holder.title_up.text = data.short_title
        // coupon_price 500 becomes 5.0 here, and the float's own toString keeps the trailing ".0"
        // before the coupon label.
        holder.tv_ticket.text = StringBuffer().append(data.coupon_price / 100f).append(context?.getString(R.string.coupon)).toString()
        // Price 1999 becomes 19.99 and is shown as "¥19.99" with exactly two decimals.
        holder.tv_price.text = StringBuffer().append("¥").append("%.2f".format(data.price / 100f)).toString()
        // Same coupon amount as tv_ticket, but the number is passed through cleanEndNumber before
        // the label is appended.
        holder.text_coupon_price.text = StringBuilder().append(cleanEndNumber((data.coupon_price / 100f).toString())).append(context?.getString(R.string.coupon)).toString()

        // Ignore clicks that follow the previous one within a second
        holder.itemView.onClick {
            // ViewX.touchTime is shared state, so a tap here within 1000 ms of a tap recorded
            // anywhere else through ViewX is ignored.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = holder.itemView.id
                ViewX.touchTime = System.currentTimeMillis()
                function(position)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        return CommonViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_same_product,
                parent,
                false
            )
        )
    }


    /**
     * applyDimension multiplies dpValue by the display density and toInt truncates, e.g. 122f at
     * density 2.75 gives 335.5, then 335.
     */
    fun dp2px(context: Context?, dpValue: Float): Int {
        val scale = context?.resources?.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, scale).toInt();
    }

}
