/*
 * Gives the list the activity's cached header view as its header item; onBindView does nothing, so
 * the header is never rebound.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class CompliationHeaderView(private val activity: CompilationActivity) : RecyclerArrayAdapter.ItemView {
    override fun onBindView(headerView: View?) {

    }

    override fun onCreateView(parent: ViewGroup?): View {
        return activity.headerView
    }

}
