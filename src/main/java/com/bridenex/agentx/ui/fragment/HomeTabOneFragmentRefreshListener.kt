/*
 * Adapts a plain function to SwipeRefreshLayout.OnRefreshListener, calling it once on each
 * refresh.
 */
package com.bridenex.agentx.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class HomeTabOneFragmentRefreshListener(private val function: () -> Unit
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        function.invoke()
    }
}
