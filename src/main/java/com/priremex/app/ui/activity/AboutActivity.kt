/*
 * Shows the contact QR code image from the stored user profile on the about screen.
 */
package com.priremex.app.ui.activity

import com.example.lib_base.img.GlideApp
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity(override var content_layout_id: Int = R.layout.activity_about) : BaseActivity() {

    override fun initView() {
        super.initView()
        // The URL is read from shared state once, when the view is set up, so the image matches
        // the profile at that moment.
        GlideApp.getInstance().glideLoad(this@AboutActivity, state.userProfileData.taoke.app.contact_qrcode, image, R.mipmap.default_product)
    }
}
