/*
 * Click handler that toggles a product's text between a collapsed and an expanded state, debounced
 * through the ViewX touch clock. A click that passes records this view and the current time. It
 * then flips the content's line limit and the toggle label, and writes the new state back to
 * data.is_show_all so the next click goes the other way.
 */
package com.priremex.app.ui.adapter

import android.view.View
import android.widget.TextView
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ExpandTextSingleClickAction(
    private val clickedView: View,
    private val applyView: View,
    private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
    private val data: CommonProductData
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // Example: last touch at 5000 ms and a click at 5600 ms gives 600, so the click is
        // dropped; at 6000 ms it passes. A recent touch recorded by another handler in ViewX
        // blocks this one too.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e(
                "singleClick",
                System.currentTimeMillis() - ViewX.touchTime
            )
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            // is_show_all values other than 1 and 2 match no branch, so the view is left as it is.
            when (data.is_show_all) {
                1 -> {/*收起状态：展开全文*/
                    applyView.findViewById<TextView>(R.id.content).maxLines = 20
                    applyView.findViewById<TextView>(R.id.text_more).text =
                        applyView.context.getString(R.string.hide)
                    data.is_show_all = 2
                }
                2 -> {/*展开状态：收起为6行*/
                    applyView.findViewById<TextView>(R.id.content).maxLines = 6
                    applyView.findViewById<TextView>(R.id.text_more).text =
                        applyView.context.getString(R.string.more)
                    data.is_show_all = 1
                }
            }
        }
    }
}
