/*
 * Binds order items to reused list rows: OnCreateViewHolder inflates the row layout, and
 * CommonViewHolder.setData fills it from one MyOrderListData.Item each time RecyclerArrayAdapter
 * binds a position. Clicking the order-id label copies its text to the clipboard. Those clicks are
 * throttled by the last click time held in ViewX, which any other code using ViewX also reads and
 * writes. The item's status_name picks the status label text, its tint and whether the separate
 * wallet status label shows. Money fields are scaled down by 100 and the creation time is
 * formatted before display.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.example.lib_base.img.GlideApp
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.MyOrderListData
import com.priremex.app.source.state

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.textColor

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_ss
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Holds the order items; the superclass keeps the list and calls the holder's setData with the
 * item for each bound position.
 */
class MyOrderRecyclerAdapter constructor(context: Context?) : RecyclerArrayAdapter<MyOrderListData.Item>(context) {
    /**
     * Inflates with attachToRoot false so the list attaches the row itself while the parent's
     * layout params still apply; a null parent throws at the !! assertion.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val holder = CommonViewHolder(
            parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
                it as LayoutInflater
            }.inflate(R.layout.item_recycler_order_list, parent, false)
        )
        return holder
    }


    /**
     * Has no fields of its own and looks views up by id on every bind, so setData must write every
     * view it changes for each item.
     */
    class CommonViewHolder(itemView: View?) : BaseViewHolder<MyOrderListData.Item>(itemView) {

        override fun setData(data: MyOrderListData.Item) {
            super.setData(data)
            itemView.apply {
                findViewById<TextView>(R.id.text_order_id).apply {
                    // The label shows the order_no string followed by trade_id, and this combined
                    // text is what the click handler copies.
                    text = context.getString(R.string.order_no) + data.trade_id
                    onClick {
                        // ignore clicks that come within one second of the previous one
                        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            // Stores this view's id and the current time in ViewX, so the next
                            // click checked against ViewX.touchTime is dropped if it comes too
                            // soon; e.g. last time 5000, click at 5600 gives 600 and is ignored,
                            // while a click at 6000 passes.
                            ViewX.touchViewId = id
                            ViewX.touchTime = System.currentTimeMillis()
                            ClipboardManager(context).copyInClipboard(itemView.findViewById<TextView>(R.id.text_order_id))
                            // Records the same copied text in state, alongside the system
                            // clipboard copy above.
                            state.setClipTextBySelf((itemView.findViewById<TextView>(R.id.text_order_id)).text.toString())
                            ToastUtil.toast(context.getString(R.string.copy_success),context)
                        }
                    }
                }

                GlideApp.getInstance()
                    .glideLoad(
                        context,
                        data.image,
                        findViewById<ImageView>(R.id.image_product),
                        R.mipmap.default_product
                    )
                findViewById<TextView>(R.id.text_product_name).apply {
                    text = data.title
                }

                findViewById<TextView>(R.id.status_name).apply {
                    // Every branch sets wallet_status visibility because rows are reused: a row
                    // first bound to a settled order and later to another status would otherwise
                    // keep showing the wallet label.
                    text = when (data.status_name) {
                        "\u8ba2\u5355\u7ed3\u7b97" -> {
                            itemView.findViewById<TextView>(R.id.wallet_status).visibility = View.VISIBLE
                            // Exhaustive over the Boolean: true picks yjs_color with order_has_js,
                            // false picks wjs_color with order_not_js.
                            itemView.findViewById<TextView>(R.id.wallet_status).text = when (data.wallet_status) {
                                true -> {
                                    itemView.findViewById<TextView>(R.id.wallet_status).textColor =
                                        resources.getColor(R.color.yjs_color)
                                    context.getString(R.string.order_has_js)
                                }
                                false -> {
                                    itemView.findViewById<TextView>(R.id.wallet_status).textColor =
                                        resources.getColor(R.color.wjs_color)
                                    context.getString(R.string.order_not_js)
                                }
                            }
                            // This tint goes on the status label itself, not on wallet_status.
                            backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFF8C07B"))
                            "\u5df2\u7ed3\u7b97"
                        }
                        "\u8ba2\u5355\u5931\u6548" -> {
                            itemView.findViewById<TextView>(R.id.wallet_status).visibility = View.GONE
                            backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC8C8C8"))
                            "\u5df2\u5931\u6548"
                        }
                        "\u8ba2\u5355\u4ed8\u6b3e" -> {
                            itemView.findViewById<TextView>(R.id.wallet_status).visibility = View.GONE
                            backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFFF6466"))
                            "\u5df2\u4ed8\u6b3e"
                        }
                        else -> {
                            // Any unmatched status hides wallet_status and blanks the status
                            // label.
                            itemView.findViewById<TextView>(R.id.wallet_status).visibility = View.GONE
                            ""
                        }
                    }
                }
                findViewById<TextView>(R.id.pay_price).apply {
                    // Divides by 100 as a float, e.g. 1234 becomes 12.34, and its string "12.34"
                    // then passes through cleanEndNumber and to2DecimalString.
                    text = (data.pay_price / 100f).toString().cleanEndNumber().to2DecimalString()
                }

                findViewById<TextView>(R.id.commission_money).apply {
                    // Same scaling and string handling as pay_price.
                    text = (data.commission_money / 100f).toString().cleanEndNumber().to2DecimalString()
                }

                findViewById<TextView>(R.id.source).apply {
                    text = data.source.cleanEndNumber()
                }

                findViewById<TextView>(R.id.created_at).apply {
                    // created_at is converted by UTC8ToDate_ss and shown after a fixed label.
                    text = "\u521b\u5efa\u65f6\u95f4\uff1a${data.created_at.UTC8ToDate_ss()}"
                }

            }
        }

    }
}
