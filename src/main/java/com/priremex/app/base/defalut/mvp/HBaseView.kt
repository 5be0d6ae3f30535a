/*
 * Lets a presenter reach the hosting Activity, which HBaseMvpActivity returns as itself.
 */
package com.priremex.app.base.defalut.mvp

import android.app.Activity

/** The screen side of an MVP pair. */
interface HBaseView {
    fun getActivity(): Activity
}
