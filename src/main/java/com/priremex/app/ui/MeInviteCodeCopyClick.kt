/*
 * Copies the fragment's invite code to the clipboard when its view is tapped, behind the
 * single-click guard shared through ViewX.touchTime and ViewX.touchViewId. The caller must wire
 * onClick to the view. After copying, it records the copied text in state and confirms with a
 * copy_success toast.
 */
package com.priremex.app.ui

import android.view.View

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.source.state

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeInviteCodeCopyClick(
    private val clickedView: View,  private val fragment:MeFragment
) {
    // Ignores clicks that follow the previous one within a second
    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            // A detached fragment has no context, so nothing is copied or shown, yet the tap still
            // counts toward the one-second window.
            fragment.context?.let {
                // A new ClipboardManager wrapper is built from the fragment's context on every
                // accepted tap.
                ClipboardManager(it).copyInClipboard(fragment.code)
                // Holds the exact string just placed on the clipboard.
                state.clipTextBySelf = fragment.code
                ToastUtil.toast(it.getString(R.string.copy_success),fragment.requireActivity())
            }
        }
    }
}
