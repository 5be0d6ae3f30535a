/*
 * Returns a coroutine click handler that scrolls the fragment's recycler_view back to its first
 * item. It is debounced through the shared ViewX.touchTime, so a click within a second of another
 * debounced click is dropped.
 */
package com.priremex.app.ui.jd.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.priremex.app.R

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun scrollToTopClick(view: View, fragment: JdHomeTabFragment): suspend CoroutineScope.(View?) -> Unit = {
    // ignore repeated clicks within one second
    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        // view!! throws if the fragment currently has no view.
        fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }
}
