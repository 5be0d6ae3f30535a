/*
 * Adapts a plain function into a swipe-refresh listener.
 */
package com.priremex.app.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshListener(private val function:() ->Unit) :SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function()
    }
}
