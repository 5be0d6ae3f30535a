/*
 * Screen whose only code is a default layout id for content_layout_id.
 */
package com.bridenex.agentx.ui.activity

import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseActivity

class MaterialDetailActivity(override var content_layout_id: Int = R.layout.activity_material_detail):BaseActivity()
