/*
 * Glide listener for the main image of the WeChat-groups share layout. On success it puts the
 * drawable into the fragment's imgMain, renders thisApply to a bitmap with printView, saves the
 * bitmap and then calls owner.functor. On failure it dismisses the progress dialog and shows a
 * toast. Both callbacks return false, so Glide still runs its normal handling of the target.
 */
package com.priremex.app.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommandData
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

/**
 * The WeChat-groups twin of CommandImageRequestListener: once the main image is shown, the filled
 * share layout is drawn and saved under the fragment's saveImageName (the name imagePaths sends),
 * and owner.functor runs.
 */
internal class ShareImageRequestListener(
        private val thisApply: LinearLayout,
        private val owner: SaveCommandImageCallback,
        private val data: CommandData
) : RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // imgMain is nullable; when it is null, the layout is still captured and saved, just
        // without the image.
        val fragment = owner.wxGroupFragment
        fragment.imgMain?.setImageDrawable(resource)

        // The layout is captured after the drawable is set, so the image is part of the bitmap.
        val bitmap: Bitmap = fragment.printView(thisApply)
        // saveFile is called before owner.functor, so the save has already started by the time the
        // owner is notified.
        FileUtils.getInstance().saveFile(bitmap, fragment.saveImageName, thisApply.context)
        owner.functor()
        // Returning false tells Glide that the event is not consumed, so the target still gets the
        // drawable.
        return false
    }

    /**
     * This path never calls owner.functor, so a failed load saves no image and does not notify the
     * owner.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        // The share screen may be P's or A's activity; both extend MagicBaseActivity.
        (owner.wxGroupFragment.requireActivity() as MagicBaseActivity).dismissProgressDialog()
        ToastUtil.toast(owner.wxGroupFragment.getString(R.string.load_major_pic_failed), owner.wxGroupFragment.requireActivity())
        return false
    }
}
