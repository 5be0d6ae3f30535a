/*
 * Reposts every open-app status code onto the fragment's handler, wrapped in a runnable holding
 * this listener.
 */
package com.priremex.app.ui.jd.fragment

import com.kepler.jd.Listener.OpenAppAction

class OpenJdAppListener(val fragment: JdHomeTabFragment, val shortUrl: String) :
    OpenAppAction {
    override fun onStatus(i: Int, s: String?) {
        fragment.mHandler.post(OpenJdAppStatusRunnable(this, i))
    }
}
