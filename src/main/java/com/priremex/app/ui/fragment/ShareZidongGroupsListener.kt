/*
 * Receives the picker's groups, replaces the fragment's groups with the ids of those marked
 * selected, then calls share; selecting none leaves groups empty.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.ui.widget.SelectShareGroupsDialog

class ShareZidongGroupsListener(private val action: ShareZidongClickAction) :
    SelectShareGroupsDialog.OnClickListener {
    override fun onClick(list: List<ShareableGroupsData.Group>) {
        action.fragment.groups.clear()
        action.fragment.groups.addAll(list.filter { it.is_select() }.map { it.id })
        action.fragment.share()
    }
}
