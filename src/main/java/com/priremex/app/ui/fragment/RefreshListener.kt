package com.priremex.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * description: 手动刷新
 * Runs the wrapped function on each swipe refresh and drops its result.
 */
internal class RefreshListener(private val function: () -> Any?) :
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Every pull-to-refresh gesture runs the supplied function, with no debounce.
     */
    override fun onRefresh() {
        function.invoke()
    }

}
