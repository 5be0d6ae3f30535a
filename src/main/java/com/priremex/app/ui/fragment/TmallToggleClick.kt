/*
 * Toggles the owner's only_tmall string between empty and "1" after the shared debounce, restyles
 * the text_tmall label to match, then calls the owner's refresh.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.priremex.app.R
import com.priremex.app.ui.widget.AutoScaleTextView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TmallToggleClick(private val clickedView: View,private val owner:SuperSearchFragment){
    operator fun invoke() {
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return
        } else {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
        }
        // Any value other than the empty string, not just "1", counts as on and is switched off.
        if (owner.only_tmall == "") {
            // owner.view!! throws if the fragment's view is null, so this must only run while that
            // view exists.
            owner.view!!.findViewById<AutoScaleTextView>(com.priremex.app.R.id.text_tmall).apply {
                textColorResource = R.color.white
                backgroundResource = R.drawable.bg_red_corner_2
            }
            owner.only_tmall = "1"
        } else {
            owner.view!!.findViewById<AutoScaleTextView>(com.priremex.app.R.id.text_tmall).apply {
                textColorResource = R.color.common_text
                backgroundResource = R.drawable.bg_gray_corner_2
            }
            owner.only_tmall = ""
        }
        owner.refresh()
    }
}
