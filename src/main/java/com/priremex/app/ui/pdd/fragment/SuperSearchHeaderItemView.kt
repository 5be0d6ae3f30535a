/*
 * Supplies the fragment's prebuilt headerView as the list header, the same View instance on every
 * create call, so binding has nothing to do.
 */
package com.priremex.app.ui.pdd.fragment

import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class SuperSearchHeaderItemView internal constructor(
    val holder: SuperSearchAdapterProvider
) : RecyclerArrayAdapter.ItemView {

    override fun onCreateView(parent: ViewGroup?): View { // 配置列表的Header布局
        return holder.fragment.headerView
    }

    override fun onBindView(headerView: View?) {
    }
}
