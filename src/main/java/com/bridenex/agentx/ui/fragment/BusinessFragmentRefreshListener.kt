/*
 * Adapts a Kotlin function to SwipeRefreshLayout's refresh callback and runs it each time the
 * layout reports a refresh.
 */
package com.bridenex.agentx.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class BusinessFragmentRefreshListener(private val function: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function()
    }
}
