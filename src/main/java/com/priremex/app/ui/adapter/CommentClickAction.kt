/*
 * Toggles a comment between a 3-line collapsed view and a 20-line expanded view on click, and
 * swaps the toggle label between the more and hide strings. The chosen state is written back into
 * data.is_comment_show_all, so it is still there when the row is rebound.
 */
package com.priremex.app.ui.adapter

import android.view.View
import android.widget.TextView
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommentClickAction(
    private val clickedView: View,
    private val rootView: View,
    private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
    private val data: CommonProductData
) {
    fun invokeSuspend() {

        // 检测重复点击
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) return

        // ViewX.touchTime is a shared static timestamp, so a click within 1000 ms of any other
        // click that set it is dropped; refreshing it here starts a new window.
        NLog.e("singleClick", (System.currentTimeMillis() - ViewX.touchTime))
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()

        // State 1 is collapsed and 2 is expanded. State 0, meaning no overflow, matches no branch,
        // so the click does nothing. Example: state 1 becomes 2, which sets maxLines to 20 and the
        // label to hide.
        when (data.is_comment_show_all) {
            1 -> {
                rootView.findViewById<TextView>(R.id.text_comment).maxLines = 20
                rootView.findViewById<TextView>(R.id.click_comment_more).text =
                    rootView.context.getString(R.string.hide)
                data.is_comment_show_all = 2
            }
            2 -> {
                rootView.findViewById<TextView>(R.id.text_comment).maxLines = 3
                rootView.findViewById<TextView>(R.id.click_comment_more).text =
                    rootView.context.getString(R.string.more)
                data.is_comment_show_all = 1
            }
        }
    }
}
