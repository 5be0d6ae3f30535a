/*
 * Adapts a Kotlin lambda to SwipeRefreshLayout.OnRefreshListener by calling it on each refresh.
 */
package com.bridenex.agentx.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListenerWrapper(private val function: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function()
    }
}
