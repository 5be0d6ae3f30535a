/*
 * Toggles whether the shown product is in the user's collection after the shared one-second tap
 * check. Logged-out users are sent to the login screen. The tag on layout_collect stores the
 * current state, and each branch updates state.collectProducts, the icon, the label text and
 * colour, and shows a toast.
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

import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommodityCollectClick(private val view: View, private val activity: CommodityActivity) {
    operator fun invoke() {
        // ViewX.touchTime is also used by the buy, self-buy and share handlers, so a tap on any of
        // them blocks the others: last tap at 10000 ms and now 10600 ms gives 600 < 1000, so the
        // tap is ignored.
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        activity.pushEvent("shoucang")

        // An empty token means no login session, so nothing is collected.
        if (NetSource.token.isEmpty()) {
            activity.startActivity<YuFaDanReLoginActivity>()
        } else {
            activity.apply {
                // The tag is either "no" or "already"; any other value, such as null, matches
                // neither branch, so the tap does nothing beyond the event.
                if (findViewById<LinearLayout>(R.id.layout_collect).tag == "no") {
                    // The list is changed in place inside apply and the same object is assigned
                    // back; add does not check for an existing entry.
                    state.collectProducts = state.collectProducts.apply {
                        items.add(state.commonProductData)
                    }
                    findViewById<ImageView>(R.id.image_collect).setImageResource(R.mipmap.spxq_sczt)
                    findViewById<LinearLayout>(R.id.layout_collect).tag = "already"
                    findViewById<AutoScaleTextView>(R.id.text_collect).text = getString(R.string.has_collect)
                    findViewById<AutoScaleTextView>(R.id.text_collect).setTextColorResource(R.color.red)
                    ToastUtil.toast(getString(R.string.collect_ok), this)
                } else if (findViewById<LinearLayout>(R.id.layout_collect).tag == "already") {
                    state.collectProducts =
                        state.collectProducts.apply {
                            // Matches by id, so every copy of the product is removed, including
                            // duplicates.
                            items.removeAll(items.filter {
                                it.id == state.commonProductData.id
                            })
                        }
                    findViewById<ImageView>(R.id.image_collect).setImageResource(R.mipmap.spxq_sc)
                    findViewById<LinearLayout>(R.id.layout_collect).tag = "no"
                    findViewById<AutoScaleTextView>(R.id.text_collect).text = getString(R.string.collection)
                    findViewById<AutoScaleTextView>(R.id.text_collect).textColor = Color.parseColor("#FFC0C0C0")
                    ToastUtil.toast(getString(R.string.cancel_collect), this)
                }
            }
        }
    }
}
