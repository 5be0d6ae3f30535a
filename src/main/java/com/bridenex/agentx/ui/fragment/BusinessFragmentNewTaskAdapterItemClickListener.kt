/*
 * Supplies a single shared item-click handler for the adapter's rows; its callback ignores every
 * click.
 */
package com.bridenex.agentx.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

internal object BusinessFragmentNewTaskAdapterItemClickListener : RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
    }
}
