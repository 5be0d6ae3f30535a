/*
 * Returns the product id, the profile id and the current milliseconds joined with no separator,
 * plus .png.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.state

object SaveImageName:()->String {
    override fun invoke(): String {
        return state.commonProductData.id + state.userProfileData.profile.id + System.currentTimeMillis() + ".png"
    }

}
