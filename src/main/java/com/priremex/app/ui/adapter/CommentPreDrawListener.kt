/*
 * Runs once, just before the comment TextView is first drawn, to decide whether its text
 * overflows. It records the result in data.is_comment_show_all, shows or hides the toggle, and
 * applies the stored collapsed or expanded layout. It then unregisters itself, which keeps the
 * check to a single frame per registration.
 */
package com.priremex.app.ui.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData

class CommentPreDrawListener(
    private val view: View, private val vto: ViewTreeObserver,
    private val rootView: View,
    private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
    private val data: CommonProductData
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // --------------comment 逻辑-------------
        val headerLinCount =
            rootView.findViewById<TextView>(R.id.text_comment).layout?.getEllipsisCount(
                (rootView.findViewById<TextView?>(R.id.text_comment))?.lineCount!! - 1
            ) ?: 0
        // Only the unset state 0 is measured, so a 1 or 2 chosen earlier survives rebinding. A
        // comment that fit stays 0 and is measured again next time.
        if (data.is_comment_show_all == 0) {
            data.is_comment_show_all = if (headerLinCount > 0) {
                1
            } else {
                0
            }
        }

        // Example: 4 ellipsized characters move state 0 to 1, which shows the toggle with 3 lines
        // and the more label.
        rootView.findViewById<TextView>(R.id.click_comment_more).visibility =
            if (data.is_comment_show_all > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

        if (data.is_comment_show_all == 2) {
            rootView.findViewById<TextView>(R.id.text_comment).maxLines = 20
            rootView.findViewById<TextView>(R.id.click_comment_more).text =
                rootView.context.getString(R.string.hide)
        } else if (data.is_comment_show_all == 1) {
            rootView.findViewById<TextView>(R.id.text_comment).maxLines = 3
            rootView.findViewById<TextView>(R.id.click_comment_more).text =
                rootView.context.getString(R.string.more)
        }

        // 最后，记得移除这个 OnPreDrawListener
        if (vto.isAlive) {
            // The stored observer may have died; the view's current observer is then used so the
            // listener does not run every frame.
            vto.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        // Returning true lets this frame draw.
        return true
    }
}
