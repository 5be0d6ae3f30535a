/*
 * Builds a coroutine click handler that scrolls the fragment's recycler_view back to position 0.
 * It uses the same 1000 ms debounce on ViewX.touchTime as the other click handlers, so a tap soon
 * after any recorded click is ignored.
 */
package com.priremex.app.ui.jd.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun JbHomeTabOneFragment.`scrollToTopClick`(view: View):suspend CoroutineScope.(View?) -> Unit = click@{
    // 防快速点击
    if (System.currentTimeMillis() - ViewX.touchTime < 1000) return@click
    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    // Records the view passed in when the handler was built, not the lambda's View? argument.
    ViewX.touchViewId = view.id
    ViewX.touchTime = System.currentTimeMillis()
    requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
}
