/*
 * Relays each OpenAppAction status callback onto the fragment's mHandler as an OpenJdResult,
 * dropping the url.
 */
package com.priremex.app.ui.jd.fragment

import com.kepler.jd.Listener.OpenAppAction

internal class OpenJdAction(val fragment: JbHomeTabOneFragment,val short_url: String) :OpenAppAction
{
    override public fun onStatus(status: Int, url: String) {
        fragment.mHandler.post(OpenJdResult(this, status))
    }
}
