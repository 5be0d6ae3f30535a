/*
 * Builds the list header for HomeTabFragment. It inflates the layout, fills a four-column category
 * grid from the fragment's item children, and stores the sort-tab views in fragment fields. Every
 * tab checks and updates the shared ViewX.touchTime, so one tap blocks taps on any view using that
 * timer for 500 ms. An accepted tap writes a sort code into fragment.sort, then calls refreshSort
 * and then refresh2. Codes are fixed per view: text_all 1, text_sales_count 2, text_new 3,
 * layout_commission_rate 4, layout_price toggling 6 and 5.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bridenex.agentx.R
import com.priremex.app.ui.adapter.HomeMidMenuOtherAdapter
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class HomeTabFragmentHeaderView(private val fragment: HomeTabFragment) : () -> View? {
    override fun invoke(): View? {
        val view = fragment.layoutInflater.inflate(R.layout.header_view_home_fg, null)

        //分类列表
        fragment.menuList.addAll(fragment.item.children)
        view.findViewById<RecyclerView>(R.id.menu_view).apply {
            // Four vertical spans lay the category items out in rows of four.
            layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
            // The adapter shares fragment.menuList, which was appended to just above and not
            // cleared, so it gains item.children once per invoke call.
            adapter = HomeMidMenuOtherAdapter(fragment.activity, fragment.menuList, fragment.function)
        }

        // These fields are looked up through com.priremex.app.R, while the click handlers below
        // use this module's R; the fields stay unset until invoke runs.
        fragment.textAll = view.findViewById(com.priremex.app.R.id.text_all)
        fragment.textNew = view.findViewById(com.priremex.app.R.id.text_new)
        fragment.textSalesCount = view.findViewById(com.priremex.app.R.id.text_sales_count)
        fragment.textPrice = view.findViewById(com.priremex.app.R.id.text_price)
        fragment.imagePrice = view.findViewById(com.priremex.app.R.id.image_price)
        fragment.textCommissionRate = view.findViewById(com.priremex.app.R.id.text_commission_rate)

        // Clicks within 500 ms of the previous one are ignored
        view.findViewById<TextView>(R.id.text_all).apply {
            onClick {
                // Example: last recorded tap at 10000 ms and this one at 10300 ms gives 300, below
                // 500, so the tap is dropped and touchTime stays 10000.
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    // Recording id and time here restarts the 500 ms window for every view that
                    // reads ViewX.touchTime.
                    ViewX.touchViewId = id
                    ViewX.touchTime = System.currentTimeMillis()
                    // Tapping the tab that is already selected does nothing more, though it has
                    // still restarted the timer.
                    if (fragment.sort != "1") {
                        fragment.sort = "1"
                        fragment.refreshSort()
                        fragment.refresh2()
                    }
                }
            }
        }

        view.findViewById<TextView>(R.id.text_new).apply {
            onClick {
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = id
                    ViewX.touchTime = System.currentTimeMillis()
                    if (fragment.sort != "3") {
                        fragment.sort = "3"
                        fragment.refreshSort()
                        fragment.refresh2()
                    }
                }
            }
        }

        view.findViewById<TextView>(R.id.text_sales_count).apply {
            onClick {
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = id
                    ViewX.touchTime = System.currentTimeMillis()
                    if (fragment.sort != "2") {
                        fragment.sort = "2"
                        fragment.refreshSort()
                        fragment.refresh2()
                    }
                }
            }
        }

        // Price toggles between the two price orders
        view.findViewById<LinearLayout>(R.id.layout_price).apply {
            onClick {
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = id
                    ViewX.touchTime = System.currentTimeMillis()
                    // Unlike the other tabs, price always refreshes: 6 becomes 5 and any other
                    // code becomes 6, so the first price tap after another tab selects 6.
                    fragment.sort = if (fragment.sort == "6") "5" else "6"
                    fragment.refreshSort()
                    fragment.refresh2()
                }
            }
        }

        view.findViewById<LinearLayout>(R.id.layout_commission_rate).apply {
            onClick {
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = id
                    ViewX.touchTime = System.currentTimeMillis()
                    if (fragment.sort != "4") {
                        fragment.sort = "4"
                        fragment.refreshSort()
                        fragment.refresh2()
                    }
                }
            }
        }

        // Inflated with a null parent, the view is returned unattached for the caller to add.
        return view
    }
}
