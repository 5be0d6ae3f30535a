package com.priremex.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Runs the wrapped function on each swipe refresh and drops its result.
 */
internal class RefreshListener(private val function: () -> Any?) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function.invoke()
    }

}
