/*
 * Mirrors the header menu's scroll state into the fragment's shared scrollFlag. While the user
 * drags a menu of more than ten items, it maps the horizontal scroll position onto pgMenu as a
 * 0–100 progress value.
 */
package com.priremex.app.ui.fragment

import androidx.recyclerview.widget.RecyclerView

internal class HeaderViewScrollListener(private val outer:HomeTabOneFragmentHeaderView): RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // SETTLING is not stored, so the flag stays DRAGGING through a fling and the bar keeps
        // tracking until IDLE.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE)
            outer.fragment.scrollFlag = newState
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (outer.fragment.menuList.size > 10) {
            if (outer.fragment.scrollFlag == null || outer.fragment.scrollFlag != RecyclerView.SCROLL_STATE_DRAGGING)
                return
            var s = 0.0f
            var horizontalRange = recyclerView.computeHorizontalScrollRange()//内容的宽
            horizontalRange = if (horizontalRange > 0) horizontalRange else 0
            val horizontalOffset = recyclerView.computeHorizontalScrollOffset()//水平滚动的距离
            val horizontalExtent = recyclerView.computeHorizontalScrollExtent()//显示的区域宽度
            // Example: range 1000, extent 400 and offset 300 give 300/600 = 0.5, so progress is
            // 50. When the content fits the view, s stays 0.
            if (horizontalRange > horizontalExtent) {
                s = (horizontalOffset * 1.0 / (horizontalRange - horizontalExtent)).toFloat()
            }
            outer.fragment.pgMenu?.progress = (s * 100).toInt()

        }
    }
}
