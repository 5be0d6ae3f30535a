/*
 * Builds a PNG file name from the current product id followed by the user profile id.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.state

private object SaveImageNameFunction : () -> String {
    override fun invoke(): String {
        return state.commonProductData.id + state.userProfileData.profile.id + ".png"
    }
}
