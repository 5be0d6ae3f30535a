/*
 * Adapts a Kotlin lambda into a SwipeRefreshLayout listener that runs on each refresh.
 */
package com.priremex.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListenerWrapper(val function: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function()
    }
}
