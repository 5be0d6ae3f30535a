/*
 * Copies the profile name to the clipboard, stores it in state.clipTextBySelf and shows the
 * copy_success toast.
 */
package com.priremex.app.ui

import android.view.View
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.state
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.app_module.ClipboardManager

class RenderCopyClickLambda(
    private val thisApply: UserProfileData.Profile,
    private val fragment: MeFragment
) {

    /**
     * Because invoke is an extension on CoroutineScope, it can only be called with a scope as its
     * receiver. When the fragment has no context, nothing is copied.
     */
    operator fun CoroutineScope.invoke(v: View?) {
        val it = fragment.context

        it?.let {
            ClipboardManager(it)
                .copyInClipboard(thisApply.name)


            state.clipTextBySelf = thisApply.name
            ToastUtil.toast(it.getString(R.string.copy_success), fragment.requireActivity())
        }
    }
}
