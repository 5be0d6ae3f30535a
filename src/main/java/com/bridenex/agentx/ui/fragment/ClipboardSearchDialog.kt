/*
 * Fills an Anko AlertBuilder with a dialog that shows clipboard text and offers two choices.
 * Ignoring clears the clipboard. Searching sets the shared search keyword and posts a search
 * action on MagicBus. It then records the keyword in recent history, clears the clipboard and
 * share cache, and opens SuperSearchActivity.
 */
package com.bridenex.agentx.ui.fragment

import android.content.ClipData
import android.content.DialogInterface
import com.bridenex.agentx.actions.ActionSearchThenSuperSearch
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.MagicBus.MagicBus

internal class ClipboardSearchDialog(private val fragment: FriendFragment, private val clipText: String) :
    (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(it: AlertBuilder<out DialogInterface>) {

        with(it) {
            message = clipText
            negativeButton("忽略") { fragment.activity?.clipboardManager?.primaryClip = ClipData.newPlainText(null, "") }
            positiveButton("搜索") {
                // Blank clip text skips every step below.
                if (clipText.isNullOrBlank()) return@positiveButton

                state.searchKeyword = clipText
                MagicBus.post(ActionSearchThenSuperSearch(clipText))

                // save 搜索历史记录
                var keywords = state.recentSearchKeywords.toMutableList()
                if (keywords.contains(clipText)) {
                    keywords.remove(clipText)
                }
                // Removing then inserting at index 0 keeps history unique and newest first;
                // take(10) caps it, so an 11th entry drops the oldest.
                keywords.add(0, clipText)

                state.recentSearchKeywords = keywords.take(10).toMutableList()

                fragment.activity?.clipboardManager?.primaryClip = ClipData.newPlainText(null, "")
                state.shareStateCache = null
                fragment.requireActivity().startActivity<SuperSearchActivity>()
            }
            // Back presses and outside taps do not close the dialog, so the user must press a
            // button.
            isCancelable = false
        }
    }

}
