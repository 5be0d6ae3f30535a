/*
 * A screen that only supplies its layout resource to BaseActivity and adds no behavior.
 */
package com.priremex.app.ui.activity

import com.priremex.app.base.BaseActivity

class FirstCourseActivity(
    override var content_layout_id: Int = com.priremex.app.R.layout.activity_first_course
) : BaseActivity()
