// Stand-in for JD Kepler (com.kepler.jd), which no registry serves: the members this project calls.
package com.kepler.jd.Listener

interface AsyncInitListener {
    fun onSuccess()

    fun onFailure()
}
