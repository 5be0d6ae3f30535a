/*
 * Wraps a plain callback as a SwipeRefreshLayout listener that runs it on each refresh.
 */
package com.priremex.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class MaterialTabFragmentOnRefreshListener(private val function: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        function()
    }
}
