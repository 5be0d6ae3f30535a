/*
 * Shows the activity_apply_partner layout and closes the screen when the back image is tapped,
 * ignoring taps that come too soon after the time stored in ViewX.
 */
package com.bridenex.agentx.ui.activity

import android.os.Bundle

import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseActivity

import kotlinx.android.synthetic.main.activity_apply_partner.*

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ApplyPartnerActivity(override var content_layout_id: Int = R.layout.activity_apply_partner) : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // touchTime lives on ViewX rather than on this activity, so the 500 ms window runs from
        // whatever last wrote it, not only from this button.
        image_back.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // Records this tap before finish() so the next check measures from it.
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
    }
}
