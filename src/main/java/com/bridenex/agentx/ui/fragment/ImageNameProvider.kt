/*
 * Builds a PNG file name by joining the product id, profile id and current time in milliseconds.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.state

internal object ImageNameProvider : () -> String {
    override fun invoke(): String {
        return state.commonProductData.id + state.userProfileData.profile.id + System.currentTimeMillis() + ".png"
    }


}
