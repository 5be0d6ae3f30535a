/*
 * Wraps the platform clipboard service; this class has the same name as the platform class, hence
 * the qualified cast.
 */
package sen.yuan.magic.magic_core.app_module

import android.content.ClipData
import android.content.Context
import android.widget.TextView

/**
 * Puts text on the system clipboard.
 */
class ClipboardManager(val context: Context) {
    fun copyInClipboard(text: CharSequence?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        // The clip has no label, and it replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /** Copies the text the view shows. */
    fun copyInClipboard(textView: TextView) = copyInClipboard(textView.text)
}
