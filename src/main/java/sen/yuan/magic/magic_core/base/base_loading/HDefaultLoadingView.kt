/*
 * Each instance builds its dialog once, in the constructor, ready but not yet shown.
 */
package sen.yuan.magic.magic_core.base.base_loading

import android.app.Dialog
import android.content.Context
import sen.yuan.magic.R

/**
 * A spinner with a "loading" line, in a dialog of the given theme; a tap outside does not close it.
 */
class HDefaultLoadingView(context: Context, themeResId: Int) : HBaseLoadingView() {
    override val dialog: Dialog = Dialog(context, themeResId).apply {
        setContentView(R.layout.lib_default_loading_dialog)
        // Only outside taps are blocked; back still cancels it, since a Dialog is cancelable by
        // default.
        setCanceledOnTouchOutside(false)
    }
}
