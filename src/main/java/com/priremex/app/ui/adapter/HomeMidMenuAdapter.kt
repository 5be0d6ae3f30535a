/*
 * Shows the home menu items from item_view_mid_menu_other, forcing each cell to one fifth of the
 * screen width, and reports taps through function with a one-second gate on the shared
 * ViewX.touchTime. The title comes from the item or, outside simplified Chinese, from its i18n
 * map.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.lib_base.img.GlideApp
import com.priremex.app.R
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.source.state
import com.priremex.app.ui.widget.AutoScaleTextView
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The home portal menu: icon and title of each menu item, five to a row; a tap hands the position
 * to function.
 */
class HomeMidMenuAdapter(
    val context: Context?,
    val list: List<PortalData.SlideItem> = emptyList(),
    val function: (position: Int) -> Unit
) : RecyclerView.Adapter<HomeMidMenuAdapter.CommonViewHolder>() {

    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused on every bind.
         */
        val title_up: AutoScaleTextView = itemView.findViewById(R.id.title_up)
        val img: ImageView = itemView.findViewById(R.id.img)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CommonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_view_mid_menu_other, parent, false))

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val item = list[position]
        // This changes the inflated layoutParams: a 1080 px screen gives 216 px cells, and 1082 px
        // also gives 216 with 2 px left over from the integer division.
        holder.itemView.layoutParams.width = commonX.screenWidth / 5
        GlideApp.getInstance().glideLoad(context, item.image, holder.img, R.mipmap.default_product)
        // Outside simplified Chinese a non-empty i18n "title_ur" replaces the title.
        holder.title_up.text = if (state.language != "中文（简体）" && !TextUtils.isEmpty(item.i18n["title_ur"])) item.i18n["title_ur"] else item.title
        holder.itemView.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = holder.itemView.id
                ViewX.touchTime = System.currentTimeMillis()
                // This is the position captured at bind time, so if items move without a rebind
                // the old position is reported.
                function(position)
            }
        }
    }

    override fun getItemCount(): Int = list.size
}
