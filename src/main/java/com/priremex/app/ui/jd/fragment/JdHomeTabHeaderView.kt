/*
 * Builds the list header for the fragment: it inflates the layout, hands the sort views to
 * fragment fields, and wires up three sort controls. Sales and price clicks are passed to
 * SalesSortClick and PriceSortClick. Commission clicks are handled inline and debounced through
 * ViewX.touchTime, which scrollToTopClick shares, so a click on either one within a second of the
 * other is ignored.
 */
package com.priremex.app.ui.jd.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.priremex.app.R

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class JdHomeTabHeaderView(internal val fragment: JdHomeTabFragment) :
    () -> View {
    override fun invoke(): View {
        val view = fragment.layoutInflater.inflate(R.layout.header_view_jd_home_fg, null)
        // These fields are reassigned on each invoke, so a second call makes the fragment point at
        // the newest header's views.
        fragment.textSalesCount = view.findViewById(R.id.text_sales_count)
        fragment.textPrice = view.findViewById(R.id.text_price)
        fragment.imagePrice = view.findViewById(R.id.image_price)
        fragment.textCommissionRate = view.findViewById(R.id.text_commission_rate)

        val textSalesCount = view.findViewById<TextView>(R.id.text_sales_count)
        textSalesCount.onClick { SalesSortClick(textSalesCount, this@JdHomeTabHeaderView).onSingleClick() }

        val layoutPrice = view.findViewById<LinearLayout>(R.id.layout_price)
        layoutPrice.onClick { PriceSortClick(layoutPrice, this@JdHomeTabHeaderView).onSingleClick() }

        val layoutCommissionRate = view.findViewById<LinearLayout>(R.id.layout_commission_rate)
        layoutCommissionRate.onClick {
            // ignore repeated clicks within one second
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layoutCommissionRate.id
                ViewX.touchTime = System.currentTimeMillis()
                // Only a switch to commission sorting triggers a refetch. Tapping it while it is
                // already selected does nothing, and the order always resets to descending.
                if (fragment.sort_name != "commissionShare") {
                    fragment.sort_name = "commissionShare"
                    fragment.sort = "desc"
                    fragment.refreshSort()
                    fragment.refresh2()
                }
            }
        }

        return view
    }
}
