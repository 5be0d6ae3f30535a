/*
 * Adapts any no-argument function into a pull-to-refresh listener, calling it on each refresh and
 * discarding its result.
 */
package com.priremex.app.ui.jd.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class JdHomeTabRefreshListener(private val function: () -> Any) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function()
    }
}
