/*
 * Gives the fragment a profile callback that only hides the progress dialog; the profile data
 * passed in is not read.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.data_transfer_object.UserProfileData
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

val WxGroupFragment.onResumeProfile : (UserProfileData) -> Unit
    get() = {
        ProgressView.dismissProgress()
    }
