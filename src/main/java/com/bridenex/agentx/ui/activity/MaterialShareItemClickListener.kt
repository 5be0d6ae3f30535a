/*
 * Handles taps on the share menu list of MaterialShareActivity and turns each tap into a push of
 * the selected material. It reads the selected contents and the user profile from the shared
 * state. It then writes is_hurry and is_sns on the activity. Finally it either calls
 * activity.share() directly or opens SelectShareGroupsDialog with activity.shareableGroups.
 */
package com.bridenex.agentx.ui.activity

import android.widget.Toast
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.source.state
import com.bridenex.agentx.ui.widget.SelectShareGroupsDialog
import sen.yuan.magic.magic_core.xFunctor.ViewX

private class MaterialShareItemClickListener(private val activity: MaterialShareActivity) : RecyclerArrayAdapter.OnItemClickListener {

    override fun onItemClick(position: Int) {

        ViewX.onSingleClick {
            // Only contents whose isSelect is exactly true count, so a null isSelect counts as
            // unselected.
            val selectedList = state.commonProductData.contents.filter { it.isSelect == true }
            if (selectedList.isEmpty()) {
                Toast.makeText(activity, "推送素材不能为空", Toast.LENGTH_SHORT).show()
                return@onSingleClick
            }

            // Position 0 clears both flags, 1 sets only is_hurry and 2 sets only is_sns; any other
            // position keeps the previous values. The flags are written before the login check, so
            // they stay set even when that check stops the tap.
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

            if (state.userProfileData.profile.ws_status != 1L) {
                Toast.makeText(activity, "请先登录微信", Toast.LENGTH_SHORT).show()
                return@onSingleClick
            } else {
                if (state.userProfileData.profile.push_customize_groups == 1) {

                    val selected = activity.shareAutoMenuRecyclerAdapter.getItem(position).first
                    when (selected) {
                        "朋友圈" -> {
                            activity.share()
                            return@onSingleClick
                        }
                    }

                    if (activity.shareableGroups.size == 0) {
                        Toast.makeText(activity, "没有可以推送的分组", Toast.LENGTH_SHORT).show()
                    } else {
                        SelectShareGroupsDialog.show(activity, activity.shareableGroups)
                    }


                } else {
                    activity.share()
                }
            }
        }
    }
}
