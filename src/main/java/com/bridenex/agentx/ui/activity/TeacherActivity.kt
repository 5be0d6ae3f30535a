/*
 * Activity showing the activity_teacher layout by default, adding nothing to BaseActivity's
 * initView.
 */
package com.bridenex.agentx.ui.activity

import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseActivity

class TeacherActivity(override var content_layout_id: Int = R.layout.activity_teacher) : BaseActivity() {
    override fun initView() {
        super.initView()
    }
}
