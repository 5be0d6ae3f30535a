/*
 * On a guarded tap, opens meData.faq in CommonWebViewActivity, passing the URL through shared
 * state.
 */
package com.priremex.app.ui

import android.view.View
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.source.state
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFaqClick(private val clickedView: View,private val fragment: MeFragment,private val meData: MeData) {
    /**
     * This is not suspend and is declared as an extension on CoroutineScope, so it needs a scope
     * as its receiver, as in with(scope) { click(v) }; the id it records comes from clickedView.
     */
    operator fun CoroutineScope.invoke(v: View?) {

        // Debounce shared through ViewX.touchTime with other handlers. A click within 1000 ms of
        // the last recorded touch, on any view, is ignored.
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // The URL goes through state.url. Only "from" is put in the intent.
            state.url = meData.faq
            fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "常见问题")
        }
    }
}
