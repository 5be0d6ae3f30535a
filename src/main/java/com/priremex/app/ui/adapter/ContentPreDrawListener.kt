/*
 * Measures the main content TextView before its first draw. If the text is ellipsized, the unset
 * state 0 in data.is_show_all becomes 1 (collapsed). The text_more toggle is shown for states 1
 * and 2, with 6 lines for collapsed and 20 for expanded. The listener then removes itself.
 */
package com.priremex.app.ui.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData

class ContentPreDrawListener(
    private val view: View,
    private val vto: ViewTreeObserver,
    private val rootView: View,
    private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
    private val data: CommonProductData
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // --------------content 逻辑-------------
        val contentLinCount =
            rootView.findViewById<TextView>(R.id.content).layout?.getEllipsisCount(
                (rootView.findViewById<TextView?>(R.id.content))?.lineCount!! - 1
            ) ?: 0

        // States 1 and 2 were set earlier by measurement or a toggle click and are kept as they
        // are.
        if (data.is_show_all == 0) {
            data.is_show_all = if (contentLinCount > 0) {
                1
            } else {
                0
            }
        }

        rootView.findViewById<TextView>(R.id.text_more).visibility =
            if (data.is_show_all > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

        if (data.is_show_all == 2) {
            rootView.findViewById<TextView>(R.id.content).maxLines = 20
            rootView.findViewById<TextView>(R.id.text_more).text =
                rootView.context.getString(R.string.hide)
        } else if (data.is_show_all == 1) {
            // The collapsed content allows 6 lines, twice the comment's limit of 3.
            rootView.findViewById<TextView>(R.id.content).maxLines = 6
            rootView.findViewById<TextView>(R.id.text_more).text =
                rootView.context.getString(R.string.more)
        }

        // 最后，记得移除这个 OnPreDrawListener
        if (vto.isAlive) {
            // The listener is removed from whichever observer is still alive, so it does not fire
            // again.
            vto.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        return true
    }
}
