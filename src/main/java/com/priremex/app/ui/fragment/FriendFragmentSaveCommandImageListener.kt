/*
 * Handles the outcome of a Glide image load for a friend fragment's command image. On failure it
 * dismisses the progress dialog and shows a toast. On success it puts the drawable into the main
 * image view and captures the share layout as a bitmap. It then saves that bitmap as a PNG, asks
 * the media scanner to index the file and toasts the result. The outer object's functor runs only
 * when the save worked.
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

class FriendFragmentSaveCommandImageListener(
	private val layout: LinearLayout,
	private val outer: FriendFragmentSaveCommandImage1,
	private val data: CommandData?
) : RequestListener<Drawable?> {
	override fun onLoadFailed(
		e: GlideException?,
		model: Any?,
		target: Target<Drawable?>?,
		isFirstResource: Boolean
	): Boolean {
		(outer.fragment.requireActivity() as BaseActivity).dismissProgressDialog()
		ToastUtil.toast(
			outer.fragment.getString(R.string.load_major_pic_failed),
			outer.fragment.requireActivity()
		)
		// Returning false lets Glide still apply its normal failure handling to the target.
		return false
	}

	override fun onResourceReady(
		resource: Drawable?,
		model: Any?,
		target: Target<Drawable?>?,
		dataSource: DataSource?,
		isFirstResource: Boolean
	): Boolean {
		outer.fragment.imgMain?.setImageDrawable(resource)
		// The drawable is set first, so the loaded image is already in the layout before printView
		// captures it.
		val shareLayout = outer.fragment.view!!.findViewById<LinearLayout>(R.id.ll_share_image)
		val bitmap: Bitmap = outer.fragment.printView(shareLayout)
		// The name joins product id, profile id and current milliseconds; for example ids 12 and 7
		// at 1700 give "1271700.png". The !! calls throw if either state object is null.
		outer.fragment.saveImageName =
			state.commonProductData!!.id.toString() + state.userProfileData!!.profile!!.id.toString() + System.currentTimeMillis()
				.toString() + ".png"
		outer.fragment.commandImageUri =
			Uri.fromFile(File(FileUtils.getInstance().getFilePath(outer.fragment.saveImageName)))
		val result = FileUtils.getInstance().saveFile(bitmap, outer.fragment.saveImageName, layout.context)
		// This broadcast is sent whether or not the save succeeded.
		outer.fragment.activity?.sendBroadcast(
			Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				outer.fragment.commandImageUri
			)
		)
		ToastUtil.toast(
			if (result) outer.fragment.getString(R.string.save_ok) else outer.fragment.getString(R.string.save_failed),
			outer.fragment.requireActivity()
		)
		if (result)
			outer.functor?.invoke()
		// Returning false leaves Glide to deliver the resource to its target as well.
		return false
	}
}
