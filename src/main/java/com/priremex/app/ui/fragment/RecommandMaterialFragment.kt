/*
 * Shows the current product's detail contents in a vertical RecyclerView that is built in code,
 * with no layout file. onCreateView only creates the empty list. initView fills a
 * ProductDetailRecyclerAdapter from shared state, stores it back in state and attaches it.
 * initView needs the view to exist already, because it casts requireView() to RecyclerView.
 */
package com.priremex.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.base.BaseFragment
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.ProductDetailRecyclerAdapter

/**
 * The group-material page of RecommendProductDetailActivity: the product's detail contents, each
 * selectable. Its adapter is kept in state.productDetailRecyclerAdapter, from which the screen
 * takes the contents when the user copies, buys or shares.
 */
class RecommandMaterialFragment : BaseFragment() {
    companion object {
        /**
         * Takes no arguments, because the page reads its data from shared state rather than from a
         * Bundle.
         */
        fun newInstance() = RecommandMaterialFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun initView() {
        super.initView()
        val adapter = ProductDetailRecyclerAdapter(context)
        // state.commonProductData must be set before this page is built;
        // TeamNoticeMaterialSuccessHandler writes it before it opens
        // RecommendProductDetailActivity.
        adapter.addAll(state.commonProductData.contents)
        state.productDetailRecyclerAdapter = adapter
        (requireView() as RecyclerView).adapter = adapter
    }
}
