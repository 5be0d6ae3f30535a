/*
 * Adapts a plain function to SwipeRefreshLayout's refresh callback, running it on each pull.
 */
package com.priremex.app.ui.jd.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshListener(private val function: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function.invoke()
    }
}
