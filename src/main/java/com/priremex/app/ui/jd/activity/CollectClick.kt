/*
 * Toggles whether the current product is in the user's collection, with the collect button's tag
 * ("no" or "already") as the only record of its state. A click passes the same shared 1000 ms
 * throttle as the other handlers, logs an event and sends users with an empty token to the
 * re-login screen. It then changes state.collectProducts and restyles the icon, label and colour
 * to show the new state.
 */
package com.priremex.app.ui.jd.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun JdCommodityActivity.collectClick(clickedView: View) {
    /* 过滤快速点击 */
    if (System.currentTimeMillis() - ViewX.touchTime < 1000) return

    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = clickedView.id
    // ViewX.touchTime is shared by every handler here, so a click on any of them blocks the others
    // for one second.
    ViewX.touchTime = System.currentTimeMillis()

    pushEvent("shoucang")

    // An empty token means no login; the collection is left untouched.
    if (NetSource.token.isEmpty()) {
        startActivity<YuFaDanReLoginActivity>()
        return
    }

    // Tag values are compared as strings; any other tag, such as null, makes the click do nothing
    // after the login check.
    if (findViewById<LinearLayout>(R.id.layout_collect).tag == "no") {
        // The same collection object is changed in place and then assigned back to
        // state.collectProducts. No duplicate check is made, so the product is added again even if
        // an equal entry already exists.
        state.collectProducts = state.collectProducts.apply {
            this.items.add(state.commonProductData)
        }

        findViewById<ImageView>(R.id.image_collect).imageResource = R.mipmap.spxq_sczt
        findViewById<LinearLayout>(R.id.layout_collect).tag = "already"
        findViewById<TextView>(R.id.text_collect).text = getString(R.string.has_collect)
        findViewById<TextView>(R.id.text_collect).textColorResource = R.color.red
        ToastUtil.toast(getString(R.string.collect_ok), this)
    } else if (findViewById<LinearLayout>(R.id.layout_collect).tag == "already") {
        // Removal matches by id, not by reference, so every stored entry with the current
        // product's id is dropped.
        state.collectProducts = state.collectProducts.apply {
            // Matches are gathered first and removed after the loop, so items is not changed while
            // it is being iterated.
            val removeList = ArrayList<CommonProductData>()
            for (data in this.items) {
                if (data.id == state.commonProductData.id) {
                    removeList.add(data)
                }
            }
            this.items.removeAll(removeList)
        }

        findViewById<ImageView>(R.id.image_collect).imageResource = R.mipmap.spxq_sc
        findViewById<LinearLayout>(R.id.layout_collect).tag = "no"
        findViewById<TextView>(R.id.text_collect).text = getString(R.string.collection)
        findViewById<TextView>(R.id.text_collect).textColor = Color.parseColor("#FFC0C0C0")
        ToastUtil.toast(getString(R.string.cancel_collect), this)
    }
}
