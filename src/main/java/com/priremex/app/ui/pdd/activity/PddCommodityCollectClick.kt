/*
 * Handles a click on the collect button of PddCommodityActivity by toggling whether the current
 * product is in the user's collected list. Clicks are debounced through the shared ViewX
 * timestamp, and users without a token are sent to YuFaDanReLoginActivity. Otherwise the tag on
 * layout_collect, "no" or "already", is read as the current state. It picks whether
 * state.commonProductData is added to or removed from state.collectProducts, and the icon, label
 * and colour are switched to match. If the tag holds neither value, no branch of the when matches
 * and nothing changes beyond the event and the timestamp.
 */
package com.priremex.app.ui.pdd.activity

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
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun PddCommodityActivity.onCollectClick(v: View) {
    //1秒内的重复点击不处理
    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = v.id
        // Stamping before any branch means even a click that ends in the login redirect blocks the
        // next second of clicks.
        ViewX.touchTime = System.currentTimeMillis()

        pushEvent("shoucang")
        // An empty token is treated as not logged in; the "shoucang" event above is already pushed
        // either way.
        if (NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>()
            return
        }
        when {
            findViewById<LinearLayout>(R.id.layout_collect).tag == "no" -> {
                // apply adds to the same list and returns it, so the assignment sends the mutated
                // object back through the state.collectProducts setter.
                state.collectProducts = state.collectProducts.apply { items.add(state.commonProductData) }
                findViewById<ImageView>(R.id.image_collect).setImageResource(R.mipmap.spxq_sczt)
                // Flipping the tag makes the next click take the other branch.
                findViewById<LinearLayout>(R.id.layout_collect).tag = "already"
                findViewById<AutoScaleTextView>(R.id.text_collect).text = getString(R.string.has_collect)
                findViewById<AutoScaleTextView>(R.id.text_collect).setTextColorResource(R.color.red)
                ToastUtil.toast(getString(R.string.collect_ok), this)
            }
            findViewById<LinearLayout>(R.id.layout_collect).tag == "already" -> {
                // Removal matches on id, so every entry sharing the current product's id is
                // dropped.
                state.collectProducts = state.collectProducts.apply { items.removeAll { it.id == state.commonProductData.id } }
                findViewById<ImageView>(R.id.image_collect).setImageResource(R.mipmap.spxq_sc)
                findViewById<LinearLayout>(R.id.layout_collect).tag = "no"
                findViewById<AutoScaleTextView>(R.id.text_collect).text = getString(R.string.collection)
                findViewById<AutoScaleTextView>(R.id.text_collect).setTextColor(Color.parseColor("#FFC0C0C0"))
                ToastUtil.toast(getString(R.string.cancel_collect), this)
            }
        }
    }
}
