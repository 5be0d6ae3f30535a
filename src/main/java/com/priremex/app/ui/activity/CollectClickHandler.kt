/*
 * Toggles whether the product in state.commonProductData is in the user's collection, after the
 * same 1000 ms ViewX debounce the other handlers use. The layout_collect tag holds the toggle
 * state as "no" or "already". Each branch updates state.collectProducts, swaps the icon, text and
 * colour, flips the tag and shows a toast. With no token, the user goes to the relogin screen
 * instead.
 */
package com.priremex.app.ui.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.AutoScaleTextView

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CollectClickHandler(private val clickedView: View, private val commodityActivity: Commodity2Activity){
    fun onClick(){
        // ViewX.touchTime is shared, so a recent click on any debounced view blocks this one. For
        // example, if the last touch was at 5000 ms, a click at 5600 gives 600 and is ignored.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            commodityActivity.pushEvent("shoucang")
            if (NetSource.token.isEmpty()) {
                commodityActivity.startActivity<YuFaDanReLoginActivity>()
            } else {
                // Any tag other than these two strings, null included, leaves everything
                // unchanged.
                if (commodityActivity.findViewById<LinearLayout>(R.id.layout_collect).tag == "no") {
                    // The list is changed in place and then assigned back to collectProducts.
                    // Nothing checks whether the product is already in the list before adding it.
                    state.collectProducts = state.collectProducts.apply {
                        items.add(state.commonProductData)
                    }
                    commodityActivity.findViewById<ImageView>(R.id.image_collect).setImageResource(R.mipmap.spxq_sczt)
                    commodityActivity.findViewById<LinearLayout>(R.id.layout_collect).tag = "already"
                    commodityActivity.findViewById<AutoScaleTextView>(R.id.text_collect).text = commodityActivity.getString(R.string.has_collect)
                    commodityActivity.findViewById<AutoScaleTextView>(R.id.text_collect).textColorResource = R.color.red
                    ToastUtil.toast(commodityActivity.getString(R.string.collect_ok), commodityActivity)


                } else {

                    if (commodityActivity.findViewById<LinearLayout>(R.id.layout_collect).tag == "already") {

                        state.collectProducts = state.collectProducts.apply {
                            // Entries are matched by id, so every entry with the current product's
                            // id is removed, not only the one added here.
                            items.removeAll(items.filter { it.id == state.commonProductData.id })
                        }

                        commodityActivity.findViewById<ImageView>(R.id.image_collect).setImageResource(R.mipmap.spxq_sc)
                        commodityActivity.findViewById<LinearLayout>(R.id.layout_collect).tag = "no"
                        commodityActivity.findViewById<AutoScaleTextView>(R.id.text_collect).text = commodityActivity.getString(R.string.collection)
                        // This colour is parsed from a literal ARGB string, while the collected
                        // state uses a colour resource.
                        commodityActivity.findViewById<AutoScaleTextView>(R.id.text_collect).setTextColor(Color.parseColor("#FFC0C0C0"))
                        ToastUtil.toast(
                            commodityActivity.getString(R.string.cancel_collect),
                            commodityActivity
                        )
                    }

                }
            }
        }
    }
}
