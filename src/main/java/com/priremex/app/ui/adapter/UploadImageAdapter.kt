/*
 * Shows a list of uploaded images as a grid of square cells, where any entry flagged isUpload is
 * drawn as the add-image tile and the rest load their URL through GlideApp. onCreateViewHolder
 * inflates each cell and CommonViewHolder caches its views, then onBindViewHolder sizes the cell
 * and wires three click handlers. The tile click and the close click hand the bound position to
 * the two constructor callbacks, and an image click opens ImageViewer over the URLs collected by
 * getImageList. All three handlers read and write the shared ViewX.touchTime, so a click on any of
 * them blocks the others for one second.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.example.lib_base.img.GlideApp
import com.example.lib_base.img.ImageViewer
import com.priremex.app.R
import com.priremex.app.data_transfer_object.UploadImageData

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class UploadImageAdapter(val context: Context?, val list: List<UploadImageData> = emptyList(),
                         val function:(position:Int)->Unit, val functionClose:(position:Int)->Unit
):RecyclerView.Adapter<UploadImageAdapter.CommonViewHolder>(){

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val params = holder.flAll.layoutParams
        // Fits three cells across the screen after 51dp of spacing: on a 1080px screen at density
        // 3, 51dp is 153px, so each side is (1080 - 153) / 3 = 309px.
        params.width=(commonX.screenWidth-holder.flAll.dip(51))/3
        // Height uses the same formula as width, so each cell is square.
        params.height=(commonX.screenWidth-holder.flAll.dip(51))/3
        if(list[position].isUpload)
            holder.rlUpload.visibility=View.VISIBLE
        else{
            holder.rlUpload.visibility=View.GONE
            GlideApp.getInstance().glideLoad(context,list[position].url,holder.ivUpload,R.mipmap.default_product)
        }
        // each click is ignored if it comes within 1s of the previous one
        holder.rlUpload.onClick {
            // ViewX.touchTime is shared across all ViewX users, so a recent click elsewhere also
            // blocks this one.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = holder.rlUpload.id
                ViewX.touchTime = System.currentTimeMillis()
                function.invoke(position)
            }
        }
        holder.llClose.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = holder.llClose.id
                ViewX.touchTime = System.currentTimeMillis()
                functionClose.invoke(position)
            }
        }
        holder.ivUpload.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = holder.ivUpload.id
                ViewX.touchTime = System.currentTimeMillis()
                // Nothing opens when commonX has no current activity.
                commonX.currentActivity?.let { it1 -> ImageViewer.showDialog(getImageList(), position, it1.supportFragmentManager) }
            }
        }
    }
    /**
     * Keeps only entries without isUpload, in list order, and returns an empty list when none
     * qualify.
     */
    fun getImageList():List<String>{
        val list1 = ArrayList<String>()
        for (data in list) {
           if(!data.isUpload)
               list1.add(data.url)
        }
        return list1
    }

    override fun getItemCount(): Int =list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_view_upload_image, parent, false)
        return CommonViewHolder(inflate)
    }

    /**
     * Looks each child view up once, when the holder is created, so binding does no lookups.
     */
    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivUpload: ImageView = itemView.findViewById(R.id.iv_upload)
        val llClose: LinearLayout = itemView.findViewById(R.id.ll_close)
        val rlUpload: RelativeLayout = itemView.findViewById(R.id.rl_upload)
        val flAll: FrameLayout = itemView.findViewById(R.id.fl_all)
    }
}
