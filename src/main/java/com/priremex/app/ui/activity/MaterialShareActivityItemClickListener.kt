/*
 * Handles taps on the share menu rows and decides whether and how the material is shared. A tap
 * first requires at least one selected item in the shared product contents, then sets the
 * activity's is_hurry and is_sns flags from the row, then requires ws_status 1 in the user
 * profile. It then either calls activity.share() at once or opens a group picker whose callback
 * fills activity.groups before sharing.
 */
package com.priremex.app.ui.activity

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.source.state
import com.priremex.app.ui.widget.SelectShareGroupsDialog

import sen.yuan.magic.magic_core.xFunctor.ViewX

class MaterialShareActivityItemClickListener(
    private val activity: MaterialShareActivity
) : RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        // The whole handler runs inside ViewX.onSingleClick, and each early exit uses
        // return@onSingleClick to leave only that block.
        ViewX.onSingleClick {
            val selectContentList = state.commonProductData.contents.filter { it.isSelect }
            if (selectContentList.isEmpty()) {
                ToastUtil.toast(activity.getString(R.string.material_can_not_null), activity)
                return@onSingleClick
            }
            // Row 0 clears both flags, row 1 sets only is_hurry, row 2 sets only is_sns, and any
            // other position leaves the previous values unchanged.
            when (position) {
                0 -> {
                    activity.is_hurry = 0
                    activity.is_sns = 0
                }
                1 -> {
                    activity.is_hurry = 1
                    activity.is_sns = 0
                }
                2 -> {
                    activity.is_hurry = 0
                    activity.is_sns = 1
                }
            }
            // The flags are already written by this point, so a failed login check still leaves
            // them changed.
            if (state.userProfileData.profile.ws_status != 1L) {
                ToastUtil.toast(activity.getString(R.string.need_ex_login), activity)
                return@onSingleClick
            }
            // Sharing goes straight through when custom group push is not 1, or when the tapped
            // row's label equals the wx_pyq string; only otherwise are groups chosen.
            if (state.userProfileData.profile.push_customize_groups != 1 || activity.shareAutoMenuRecyclerAdapter.getItem(position).first == activity.getString(
                    R.string.wx_pyq
                )
            ) {
                activity.share()
            } else {
                // With no shareable groups, only a toast is shown and nothing is shared.
                if (activity.shareableGroups.size == 0) {
                    ToastUtil.toast("没有可以推送的分组", activity)
                } else {
                    val selectShareGroupsDialog =
                        SelectShareGroupsDialog.newInstance(ShareableGroupsData(activity.shareableGroups),
                            SelectShareGroupsDialog.OnClickListener { it ->
                                activity.groups.clear()
                                // Replaces any previous selection with the ids of the entries
                                // marked is_select, so share() sees only this dialog's choice.
                                activity.groups.addAll(it.filter { it.is_select }
                                    .map { it.id })
                                activity.share()
                            }
                        )
                    selectShareGroupsDialog.show(
                        activity.supportFragmentManager,
                        ""
                    )
                }
            }
        }
    }
}
