/*
 * Builds the list header for JbHomeTabOneFragment. It inflates the header layout, stores the sort
 * widgets in the fragment's fields and wires three click handlers. The sales-count and price taps
 * are handed to headerSalesCountClick and headerPriceClick. The commission tap switches the
 * fragment's sort itself.
 */
package com.priremex.app.ui.jd.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.priremex.app.R
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class JbHomeTabOneFragmentHeaderView (val fragment: JbHomeTabOneFragment) : () -> View {
        override fun invoke(): View {
            // Inflated with no parent, so whoever calls invoke is expected to attach the returned
            // view.
            val view = fragment.layoutInflater.inflate(R.layout.header_view_jd_home_fg, null)
            fragment.textSalesCount = view.findViewById(R.id.text_sales_count)
            fragment.textPrice = view.findViewById(R.id.text_price)
            fragment.imagePrice = view.findViewById(R.id.image_price)
            fragment.textCommissionRate = view.findViewById(R.id.text_commission_rate)
            view.findViewById<TextView>(R.id.text_sales_count).onClick {
                headerSalesCountClick(this)
            }
            view.findViewById<LinearLayout>(R.id.layout_price).onClick {
                headerPriceClick(this)
            }
            view.findViewById<LinearLayout>(R.id.layout_commission_rate).apply {
                onClick {
                    // 防快速点击
                    if (System.currentTimeMillis() - ViewX.touchTime < 1000) return@onClick
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = this@apply.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // If the list is already sorted by commission, the tap is ignored, so repeated
                    // taps send no new request and the direction stays desc.
                    if (fragment.sort_name == "commissionShare") return@onClick
                    fragment.sort_name = "commissionShare"
                    fragment.sort = "desc"
                    // Both sort fields are set before refreshSort and refresh2 run, so those calls
                    // see the commission sort.
                    fragment.refreshSort()
                    fragment.refresh2()
                }
            }
            return view
        }
    }
