/*
 * Inflates the list header for PddHomeTabFragment, hands its sort views to the fragment as fields,
 * and wires click handlers that change the fragment's sort code and reload. The price and
 * commission handlers share a one-second debounce through ViewX.touchTime. After passing it, they
 * set fragment.sort, call refreshSort, and then call refresh2, in that order.
 */
package com.priremex.app.ui.pdd.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.priremex.app.R
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class HeaderViewBuilder(
    private val fragment: PddHomeTabFragment
) : () -> View {
    override fun invoke(): View {
        val headView = fragment.layoutInflater.inflate(R.layout.header_view_pdd_home_fg, null)
        // The fragment reaches these header views only through these assignments.
        fragment.textAll = headView.findViewById(R.id.text_all)
        fragment.textSalesCount = headView.findViewById(R.id.text_sales_count)
        fragment.textPrice = headView.findViewById(R.id.text_price)
        fragment.imagePrice = headView.findViewById(R.id.image_price)
        fragment.textCommissionRate = headView.findViewById(R.id.text_commission_rate)
        headView.findViewById<TextView>(R.id.text_all).apply {
            // The two text labels pass their view and the fragment to separate click-handler
            // classes.
            onClick {HeaderTextAllClick(this@apply,fragment) }
        }
        headView.findViewById<TextView>(R.id.text_sales_count).onClick{HeaderSalesCountClick(headView.findViewById(R.id.text_sales_count),fragment) }
        headView.findViewById<LinearLayout>(R.id.layout_price).apply {
            onClick {
                // This debounce is shared by every guarded click. A tap 800 ms after any other
                // guarded tap is ignored, while a tap at 1000 ms or later runs and resets the
                // timestamp.
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = id
                    ViewX.touchTime = System.currentTimeMillis()
                    // Toggles between sort codes "3" and "4". Any other current code, such as "2",
                    // becomes "3".
                    fragment.sort = if (fragment.sort == "3") "4" else "3"
                    fragment.refreshSort()
                    fragment.refresh2.invoke()
                }
            }
        }
        headView.findViewById<LinearLayout>(R.id.layout_commission_rate).apply {
            onClick {
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = id
                    ViewX.touchTime = System.currentTimeMillis()
                    // Reloads only when switching into code "2". A repeat tap while already on "2"
                    // still resets the debounce time but fetches nothing.
                    if (fragment.sort != "2") {
                        fragment.sort = "2"
                        fragment.refreshSort()
                        fragment.refresh2.invoke()
                    }
                }
            }
        }
        return headView
    }
}
