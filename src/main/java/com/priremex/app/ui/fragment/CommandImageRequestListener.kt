/*
 * Glide load listener for a share image: once the main drawable is ready it is shown in the
 * fragment's image view, then the share layout is captured as a bitmap, saved as a PNG, announced
 * to the media scanner, and the outcome is reported by toast. The owner's callback runs only after
 * a successful save. On load failure the activity's progress dialog is dismissed and an error
 * toast is shown.
 */
package com.priremex.app.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.LinearLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.state
import java.io.File
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

internal class CommandImageRequestListener(
        private val thisApply: LinearLayout,
        private val owner: SaveCommandImageCallback,
        private val data: CommandData
) : RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        owner.fragment.imgMain?.setImageDrawable(resource)

        // Runs after the drawable is set above, so the captured layout already holds the loaded
        // image.
        val bitmap: Bitmap = owner.fragment.printView(owner.fragment.view!!.findViewById<LinearLayout>(R.id.ll_share_image))
        // The name joins product id, profile id and current millis, e.g. 12, 34 and 1700000000000
        // give "12341700000000000.png".
        owner.fragment.saveImageName = state.commonProductData.id.toString() + state.userProfileData.profile.id + System.currentTimeMillis() + ".png"
        // Built from the same name that saveFile receives, so the broadcast URI and the saved file
        // share one name.
        owner.fragment.commandImageUri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(owner.fragment.saveImageName)))
        val isSaveOk = FileUtils.getInstance().saveFile(bitmap, owner.fragment.saveImageName, thisApply.context)
        // Sent whether or not the save succeeded.
        owner.fragment.activity?.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", owner.fragment.commandImageUri))
        val message: String = if (isSaveOk) owner.fragment.getString(R.string.save_ok) else owner.fragment.getString(R.string.save_failed)
        ToastUtil.toast(message, owner.fragment.requireActivity())
        if (isSaveOk) owner.functor?.invoke()
        // Returning false lets Glide go on to update the target as usual.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        (owner.fragment.requireActivity() as BaseActivity).dismissProgressDialog()
        ToastUtil.toast(owner.fragment.getString(R.string.load_major_pic_failed), owner.fragment.requireActivity())
        // False lets Glide still pass the failure on to the target.
        return false
    }
}
