/*
 * Builds the material tab's list adapter and ties it to the owning fragment. The adapter's
 * load-more footer calls the fragment's loadMore, and the fragment's headerView is shown as the
 * list header. Tapping an item stores it in the shared state object and then opens the product
 * detail activity.
 */
package com.priremex.app.ui.fragment

import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.adapter.MaterialTabRecyclerAdapter
import org.jetbrains.anko.internals.AnkoInternals

internal class MaterialTabFragmentAdapterFactory(
    private val fragment: MaterialTabFragment
) : () -> MaterialTabRecyclerAdapter {
    override fun invoke(): MaterialTabRecyclerAdapter {
        return MaterialTabRecyclerAdapter(fragment.context).apply recyclerAdapter@{
            this.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                override fun onItemClick(i: Int) {
                    // Casts the item to CommonProductData, so the adapter must only hold that
                    // type. The item travels through state.commonProductData, not the intent; the
                    // intent carries only the "act" extra.
                    val data = this@recyclerAdapter.getItem(i) as CommonProductData
                    state.commonProductData = data
                    AnkoInternals.internalStartActivity(
                        fragment.requireActivity(),
                        RecommendProductDetailActivity::class.java,
                        arrayOf("act" to "素材")
                    )

                }

            })
            this.setNoMore(R.layout.no_more)
            // loadMore runs both when the footer comes into view and when it is tapped, so one
            // method handles every page request.
            this.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    fragment.loadMore()
                }

                override fun onMoreClick() {
                    fragment.loadMore()
                }
            })
            this.addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onCreateView(group: ViewGroup?): View {
                    // The same fragment-owned view is returned each time. onBindView does nothing,
                    // so the fragment keeps the header's content up to date.
                    return fragment.headerView
                }

                override fun onBindView(headerView: View?) {
                }
            })

        }
    }

}
