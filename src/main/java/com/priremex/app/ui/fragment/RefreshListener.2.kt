package com.priremex.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * description: 手动刷新
 */
internal class RefreshListener(private val function: () -> Unit) :
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Every pull-to-refresh gesture runs the supplied function, with no debounce.
     */
    override fun onRefresh() {
        function()
    }
}
