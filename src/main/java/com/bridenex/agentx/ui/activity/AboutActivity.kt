/*
 * Shows a single image in the activity_about layout, loaded through GlideApp from the
 * contact_qrcode value in the shared state's user profile.
 */
package com.bridenex.agentx.ui.activity

import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.state

import kotlinx.android.synthetic.main.activity_about.*

import sen.yuan.magic.magic_core.app_module.GlideApp

class AboutActivity(override var content_layout_id: Int = R.layout.activity_about) : BaseActivity() {

    override fun initView() {
        super.initView()
        // The default product image shows while the load is in progress.
        GlideApp.with(this)
            .load(state.userProfileData.taoke.app.contact_qrcode)
            .placeholder(R.mipmap.default_product)
            .into(image);
    }
}
