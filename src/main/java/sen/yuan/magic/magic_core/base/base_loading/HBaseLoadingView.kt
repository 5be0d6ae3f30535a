/*
 * Subclasses provide the Dialog; callers show and dismiss it themselves.
 */
package sen.yuan.magic.magic_core.base.base_loading

import android.app.Dialog

/**
 * A loading indicator shown as a dialog.
 */
abstract class HBaseLoadingView {
    abstract val dialog: Dialog
}
