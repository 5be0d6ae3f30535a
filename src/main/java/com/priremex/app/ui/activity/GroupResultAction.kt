/*
 * Success handler for the product-group request that ProfileResultAction starts. A guest response
 * toasts the message, records the activity as loginForwardActivity and opens the re-login screen.
 * A successful response finds the group whose id matches the cached profile's group_id and shows
 * its name. Any other response toasts the server message. Only the guest case returns early; every
 * other path then posts ActionStopRefresh, stops the spinner and dismisses the dialog.
 */
package com.priremex.app.ui.activity

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SelectedProductGroupsData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import android.view.View

internal class GroupResultAction<T>(val activity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val parent: ProfileResultAction<*>) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        when {
            it.is_guest -> {
                ToastUtil.toast(it.message, activity)
                commonX.loginForwardActivity = activity
                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity stays on the back stack; any other screen is closed so that
                // re-login replaces it.
                if (activity !is HomeActivity) activity.finish()
                return
            }
            it.status -> {
                if (it.data == null) NLog.e("okhttp:data is null")
                // Only a screen that is still current gets updated; a null payload is logged above
                // and then skipped.
                if (commonX.currentActivity == activity && it.data != null) {
                    if (isNeedHideErrorPage) {
                        activity.hideErrorPage()
                    }
                    val data = it.data!!
                    val resp = data as SelectedProductGroupsData?
                    val groups = resp!!.groups
                    // This relies on ProfileResultAction storing the profile in state before it
                    // starts this request.
                    val user = state.userProfileData
                    val groupId = user.profile.group_id
                    val group = groups.find {
                        it.id == groupId
                    }
                    val txt = parent.parent.activity.findViewById<TextView>(R.id.text_group)
                    // With groups of ids 1 and 2 and a group_id of 3, find returns null and the
                    // label falls back to the fixed default text.
                    txt.text = group?.name ?: "默认分组"
                }
            }
            else -> {
                ToastUtil.toast(it.message, activity)
                if (commonX.currentActivity == activity) {
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        ((activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout))?.isRefreshing = false
        activity.dismissProgressDialog()
    }
}
