/*
 * Toggles the owner's is_xinjiang mode after the shared debounce, restyles the text_xinjiang
 * label, and rebuilds the adapter and goodList from superSearchData.items. Unlike the other
 * handlers it never calls refresh; the list contents are set directly here.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.priremex.app.R
import com.priremex.app.ui.widget.AutoScaleTextView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class XinjiangToggleClick(private val clickedView: View,private val owner:SuperSearchFragment){
    operator fun invoke() {
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return
        } else {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
        }

        if (owner.is_xinjiang) {
            // 需要关闭新疆模式, 将列表设置回全部数据
            owner.view!!.findViewById<AutoScaleTextView>(com.priremex.app.R.id.text_xinjiang).textColorResource = R.color.common_text
            owner.view!!.findViewById<AutoScaleTextView>(com.priremex.app.R.id.text_xinjiang).backgroundResource = R.drawable.bg_gray_corner_2
            // The flag flips after the restyle in this branch but before it in the other; either
            // way it ends up inverted.
            owner.is_xinjiang = !owner.is_xinjiang
            // Turning the mode off clears both the adapter and goodList, then refills each with
            // all of superSearchData.items, so the two lists stay equal.
            owner.superSearchRecyclerAdapter.clear()
            owner.superSearchRecyclerAdapter.addAll(com.priremex.app.source.state.superSearchData.items)
            owner.goodList.clear()
            owner.goodList.addAll(com.priremex.app.source.state.superSearchData.items)
        } else {
            // 需要打开新疆模式
            owner.is_xinjiang = !owner.is_xinjiang
            owner.view!!.findViewById<AutoScaleTextView>(com.priremex.app.R.id.text_xinjiang).let {
                it.textColorResource = R.color.white
            }
            owner.view!!.findViewById<AutoScaleTextView>(com.priremex.app.R.id.text_xinjiang).let {
                it.backgroundResource = R.drawable.bg_red_corner_2
            }
            // Turning the mode on empties both lists first and leaves any refilling to
            // owner.checkXinJiang, which receives the full items.
            owner.superSearchRecyclerAdapter.clear()
            owner.goodList.clear()
            owner.checkXinJiang(com.priremex.app.source.state.superSearchData.items)
        }
    }
}
