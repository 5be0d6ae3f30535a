/*
 * Debounces a click. Invoking it opens HomeActivity with isToSave only if at least a second has
 * passed since the last touch recorded in the shared ViewX state, and it then records this view's
 * id and the current time.
 */
package com.priremex.app.ui

import android.view.View
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SingleClickAction4(private val target: View, private val activity: CommonWebViewActivity) {

    operator fun invoke() {
        //我设置的间隔为1s
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

            ViewX.touchViewId = target.id
            ViewX.touchTime = System.currentTimeMillis()

            activity.startActivity<HomeActivity>("isToSave" to true)
        }
    }

}
