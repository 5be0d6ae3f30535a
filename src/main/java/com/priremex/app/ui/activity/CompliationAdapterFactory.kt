/*
 * Builds the product list adapter for a CompilationActivity and wires its click handlers, its
 * load-more footer and its header. The factory is passed to each click handler, which reaches the
 * activity through it.
 */
package com.priremex.app.ui.activity

import com.priremex.app.R
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter

class CompliationAdapterFactory (val activity: CompilationActivity):Function0<ClassfiedNewRecyclerAdapter> {
    override fun invoke():ClassfiedNewRecyclerAdapter {
        // The int argument is 11 when the activity type is "pddRank" and 10 otherwise.
        return ClassfiedNewRecyclerAdapter(activity, if(activity.type=="pddRank")11 else 10, OnGoodClick(this), OnBuyClick(this)).apply {
            setOnItemClickListener(CompliationItemClickListener(this, activity))
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, CompliationMoreListener(activity))
            addHeader(CompliationHeaderView(activity))
        }
    }
}
