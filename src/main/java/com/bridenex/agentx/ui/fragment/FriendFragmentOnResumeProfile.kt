/*
 * A profile callback that only dismisses the progress dialog; the UserProfileData it receives is
 * ignored.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.data_transfer_object.UserProfileData
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

internal object FriendFragmentOnResumeProfile : (UserProfileData) -> Unit {
    override infix fun invoke(it: UserProfileData) {
        ProgressView.dismissProgress()
    }
}
