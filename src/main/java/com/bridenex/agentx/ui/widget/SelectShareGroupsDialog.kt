/*
 * Shows one modal dialog that lists shareable groups, lets the user toggle each group's selection,
 * and on confirm passes the selected group ids to the hosting screen's share routine. Both show
 * overloads follow the same order: dismiss any open dialog, refill the shared adapter, wire
 * debounced cancel and confirm clicks, then build, show and size the dialog. The object keeps the
 * current dialog and the adapter between calls, so at most one dialog is tracked at a time.
 * Selection state is stored on the Group items themselves.
 */
package com.bridenex.agentx.ui.widget

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.ui.activity.MaterialShareActivity
import com.bridenex.agentx.ui.activity.ShareActivity
import com.priremex.app.ui.adapter.SelectShareGroupsRecyclerAdapter
import com.bridenex.agentx.ui.fragment.WxGroupFragment
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

object SelectShareGroupsDialog {
    /**
     * Holds the dialog that is currently shown. It is null when none is open, and dismiss() sets
     * it back to null.
     */
    var dialog: AlertDialog? = null
    /**
     * Created once with the app context and reused by every show call, so it outlives each dialog.
     * Its item listener flips the tapped item's is_select and redraws the whole list.
     */
    val adapter by lazy { SelectShareGroupsRecyclerAdapter(commonX.baseApp).apply {
        setOnItemClickListener { getItem(it).is_select = !getItem(it).is_select
            notifyDataSetChanged() }
    } }
    fun show(context: Activity, fg: Fragment, data: List<ShareableGroupsData.Group>) {
        // Closes any earlier dialog before the shared field is overwritten.
        dismiss()
        val contentView = (context).layoutInflater.inflate(R.layout.dialog_select_share_groups, null)
        val recyclerView= contentView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter= adapter
        // Clearing and then adding replaces the previous call's items. Because the items are the
        // caller's objects, any is_select toggles stay on them after the dialog closes.
        adapter.clear()
        adapter.addAll(data)
        val iv = contentView.findViewById<ImageView>(R.id.image_cancel);iv.onClick {
            // ignore clicks that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // The timestamp lives in the shared ViewX, so a click on any view that uses the
                // same check is also debounced. For example, a cancel tap at t=1000 blocks the
                // confirm button until t=1500.
                ViewX.touchViewId = iv.id
                ViewX.touchTime = System.currentTimeMillis()
                // This only closes the window, and the dialog field keeps its reference until
                // dismiss() runs.
                dialog?.dismiss()
            }
        }
        NLog.e("show_", "d")
        val button =  contentView.findViewById<Button>(R.id.button)
        button.onClick {
            // ignore clicks that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = button.id
                ViewX.touchTime = System.currentTimeMillis()
                // Selections are forwarded only for a ShareActivity hosting a WxGroupFragment, or
                // for a MaterialShareActivity. With any other host, the dialog just closes.
                if (context is ShareActivity) {
                    if (fg is WxGroupFragment) {
                        fg.groups.clear()
                        // For items with ids 3, 5 and 8 where only 5 and 8 are selected, groups
                        // becomes [5, 8].
                        fg.groups.addAll(adapter.allData.filter { it.is_select }.map { it.id })
                        fg.share()
                    }
                } else if (context is MaterialShareActivity) {
                    (context).groups.clear()
                    context.groups.addAll(adapter.allData.filter { it.is_select }.map { it.id })
                    context.share()
                }
                dismiss()
            }
        }
        dialog = AlertDialog.Builder(context).setView(contentView).create()
        dialog?.show()
        // Clearing the decor background leaves only the inflated layout's own background visible.
        dialog?.window?.decorView?.backgroundColor = Color.TRANSPARENT
        val params = dialog?.window?.attributes
        dialog?.window?.let {
            // Converts 280 dp to pixels for the screen density and applies it by reassigning the
            // window attributes.
            params?.width = context.dip(280)
            it.attributes = params
        }
    }
    /**
     * Same flow without a fragment. Confirm forwards the selection only when the host is a
     * MaterialShareActivity.
     */
    fun show(context: Activity, data: List<ShareableGroupsData.Group>) {
        dismiss()
        val contentView = (context).layoutInflater.inflate(R.layout.dialog_select_share_groups, null)
        val recyclerView= contentView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter= adapter
        adapter.clear()
        adapter.addAll(data)
        val iv = contentView.findViewById<ImageView>(R.id.image_cancel);iv.onClick {
            // ignore clicks that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = iv.id
                ViewX.touchTime = System.currentTimeMillis()
                dialog?.dismiss()
            }
        }
        NLog.e("show_", "d")
        val button =  contentView.findViewById<Button>(R.id.button)
        button.onClick {
            // ignore clicks that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = button.id
                ViewX.touchTime = System.currentTimeMillis()
                if (context is MaterialShareActivity) {
                    (context).groups.clear()
                    context.groups.addAll(adapter.allData.filter { it.is_select }.map { it.id })
                    context.share()
                }
                dismiss()
            }
        }
        dialog = AlertDialog.Builder(context).setView(contentView).create()
        dialog?.show()
        dialog?.window?.decorView?.backgroundColor = Color.TRANSPARENT
        val params = dialog?.window?.attributes
        dialog?.window?.let {
            params?.width= context.dip(280)
            it.attributes = params
        }
    }

    /**
     * With no dialog open, the null-safe call does nothing. Nulling the field lets the next show
     * start fresh.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
