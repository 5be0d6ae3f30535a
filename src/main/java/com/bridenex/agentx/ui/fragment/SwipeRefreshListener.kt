package com.bridenex.agentx.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Forwards each pull-to-refresh to function and discards its return value.
 * Adapts a Kotlin lambda to SwipeRefreshLayout's refresh callback; runs on every pull.
 */
class SwipeRefreshListener(private val function: () -> Any?) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        function()
    }
}
