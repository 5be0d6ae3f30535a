/*
 * Glide target that saves each downloaded bitmap to a file and records the file's path on
 * MaterialShareActivity. Several instances share activity.imagesPath. The instance whose save
 * makes the path count equal the size of imageContentList closes the progress view and runs
 * functor.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.priremex.app.data_transfer_object.CommonProductData
import kotlin.jvm.internal.Ref
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class OriginShareTarget(private val index: Int,private val activity: MaterialShareActivity,private val product:Ref.ObjectRef<CommonProductData>,private val imageContentList: Ref.ObjectRef<List<CommonProductData.Content>>, private val functor: () -> Unit) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

        NLog.e("material_", resource.toString())
        // The file name joins the product id and the index with no separator, so id "A7" with
        // index 2 gives "A72.png".
        NLog.e("material_", FileUtils.getInstance().saveFile(resource, product.element.id + index + ".png"))

        // Paths are appended in the order the loads finish, which can differ from index order.
        activity.imagesPath.add(FileUtils.getInstance().getFilePath(product.element.id + index + ".png"))
        if (activity.imagesPath.size == imageContentList.element.size) {
            ProgressView.dismissProgress()
            // functor is posted to this view's message queue rather than called inline.
            activity.findViewById<LinearLayout>(com.bridenex.agentx.R.id.layout_share_setting).post {
                functor()
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        ProgressView.dismissProgress()
    }


}
