/*
 * Opens state.meData.yfd_url in CommonWebViewActivity from the Me screen. invoke is an operator
 * extension on CoroutineScope, so it can only be called with a scope as receiver, such as inside a
 * coroutine click block. After the guard it pushes my_yunfadan, copies the URL into state.url and
 * starts the activity with an empty from extra.
 */
package com.priremex.app.ui

import android.view.View
import com.priremex.app.source.state
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeYunfadanClick(private val clickedView: View,private val fragment: MeFragment) {
    operator fun CoroutineScope.invoke(v: View?) {
        // Same shared 1000 ms debounce. A click 900 ms after the last touch is dropped; one at
        // 1500 ms passes.
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            fragment.pushEvent("my_yunfadan")
            // Uses the URL from the MeData stored by the last refresh.
            state.url = state.meData.yfd_url
            fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "")
        }
    }
}
