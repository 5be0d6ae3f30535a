package com.bridenex.agentx.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Adapts a Kotlin lambda to SwipeRefreshLayout's refresh callback; runs on every pull.
 */
class SwipeRefreshListener(private val function: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        this.function()
    }
}
