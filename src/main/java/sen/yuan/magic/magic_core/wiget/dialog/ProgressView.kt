/*
 * Keeps at most one loading dialog in a process-wide field; showing always dismisses the previous
 * one first.
 */
package sen.yuan.magic.magic_core.wiget.dialog

import android.content.Context
import sen.yuan.magic.R
import sen.yuan.magic.magic_core.base.base_loading.HDefaultLoadingView

/**
 * One loading dialog for the whole app, for code that has no MagicBaseActivity at hand.
 */
object ProgressView {
    private var loadingView: HDefaultLoadingView? = null

    /** Shows the loading dialog over context, replacing one still showing. */
    fun showProgress(context: Context) {
        dismissProgress()
        // The dialog belongs to context, which has to be an activity with a live window for show
        // to succeed.
        loadingView = HDefaultLoadingView(context, R.style.LibDefaultLoadingDialogStyle).apply { dialog.show() }
    }

    fun dismissProgress() {
        loadingView?.dialog?.run { if (isShowing) dismiss() }
        loadingView = null
    }

    fun hide() = dismissProgress()
}
