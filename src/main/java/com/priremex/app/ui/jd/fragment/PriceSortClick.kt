package com.priremex.app.ui.jd.fragment

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

// Sorts by price, toggling between ascending and descending; clicks within a second of the last one are ignored
internal class PriceSortClick(val clickedView: View, val owner: JdHomeTabHeaderView) {
    fun onSingleClick() {
        if (System.currentTimeMillis() - ViewX.touchTime < 1000)
            return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()
        owner.fragment.sort_name = "price"
        // Any value other than "asc" becomes "asc". Coming from the default sales sort ("desc"),
        // the first price click therefore sorts ascending.
        owner.fragment.sort = if (owner.fragment.sort == "asc")
            "desc" else "asc"
        owner.fragment.refreshSort()
        // Every accepted click reloads the list, since the direction always changes.
        owner.fragment.refresh2()
    }
}
