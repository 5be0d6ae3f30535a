/*
 * Shows groups of speech items, each with a title row and its children listed below. Every bind
 * clears the group's container and inflates one child row per child, putting the child's title on
 * it. Tapping a child's top area, subject to the shared one-second ViewX guard, passes that
 * child's title and content to the callback given at construction.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import com.priremex.app.data_transfer_object.SpeechData
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommonWordAdapter(val context: Context?, val list: List<SpeechData.Item> = emptyList()
, val function: (String, String) -> Unit) : RecyclerView.Adapter<CommonWordAdapter.CommonViewHolder>() {

    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val ll_content: LinearLayout = itemView.findViewById(R.id.ll_content)
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        with(holder) {
            tv_title.text = list[position].name
            // Holders are reused, so without clearing, child rows from an earlier group would stay
            // and pile up.
            ll_content.removeAllViews()
            // Child rows are inflated with no parent, so their root gets no layout params from its
            // XML and addView gives it the container's defaults.
            list[position].children.forEach { child ->
                ll_content.addView(LayoutInflater.from(context)
                    .inflate(R.layout.item_view_speech, null, false)
                    .apply {
                        val llTop: LinearLayout = findViewById(R.id.ll_top)
                        findViewById<TextView>(R.id.tv_child_title).apply {
                            text = child.title
                        }
                        llTop.apply {
                            onClick {
                                // ignore clicks that follow the previous one within a second
                                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                                    // Here id is llTop's id, because the click handler sits inside
                                    // llTop.apply.
                                    ViewX.touchViewId = id
                                    ViewX.touchTime = System.currentTimeMillis()
                                    with(child){
                                        function(title, content)
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Counts groups, not children; the default empty list shows no rows.
     */
    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder =
        CommonViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_common_word,
                parent,
                false
            )
        )

}
