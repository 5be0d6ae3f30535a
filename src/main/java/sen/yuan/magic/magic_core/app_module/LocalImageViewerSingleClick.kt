package sen.yuan.magic.magic_core.app_module

import android.view.View
import com.example.lib_base.img.LocalImageViewerDialogFragment
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

// Dismisses the dialog, ignoring clicks that come within one second of the last one.
fun LocalImageViewerDialogFragment.singleClick(it: View) {
    // ViewX.touchTime is shared state, so any click recorded there under 1000 ms ago blocks this.
    if (System.currentTimeMillis() - ViewX.touchTime < 1000) return
    NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = it.id
    ViewX.touchTime = System.currentTimeMillis()
    dismissAllowingStateLoss()
}
