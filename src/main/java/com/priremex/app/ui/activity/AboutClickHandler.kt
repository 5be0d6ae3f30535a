/*
 * Opens the about screen from the settings screen, but only when at least one second has passed
 * since the last touch recorded in the shared ViewX fields.
 */
package com.priremex.app.ui.activity

import android.view.View
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class AboutClickHandler(private val clickedView: View,private val settingActivity: SettingActivity)
{
    fun onClick()
    {
        // Throttling uses a timestamp shared across views: a click 400 ms after any earlier
        // recorded touch is dropped.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000)
        {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            settingActivity. startActivity<AboutActivity> ( )
        }
    }
}
