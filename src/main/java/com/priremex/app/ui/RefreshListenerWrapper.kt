/*
 * Adapts a no-argument Kotlin function into a SwipeRefreshLayout listener, calling it on each
 * pull-to-refresh.
 */
package com.priremex.app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListenerWrapper(private val function: () -> Unit) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function()
    }
}
