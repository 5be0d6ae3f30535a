/*
 * Success handler for the profile request, which also starts a second request. On a successful
 * payload it caches the profile in state, renders it, and then fetches the selected product
 * groups. That request is wired to ResultGuardAction, GroupResultAction and GroupErrorAction, with
 * this handler as their parent, so the group label can be filled from the cached profile. A guest
 * response redirects to re-login and returns early. Every other path ends by posting
 * ActionStopRefresh, stopping the spinner and dismissing the dialog.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SelectedProductGroupsData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class ProfileResultAction<T>(val activity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val parent: RefreshTask) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        when {
            it.is_guest -> {
                ToastUtil.toast(it.message, activity)
                commonX.loginForwardActivity = activity
                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (activity !is HomeActivity) activity.finish()
                return
            }
            it.status -> {
                if (it.data == null) NLog.e("okhttp:data is null")
                if (commonX.currentActivity == activity && it.data != null) {
                    if (isNeedHideErrorPage) {
                        activity.hideErrorPage()
                    }
                    val data = it.data!!
                    val resp = data as UserProfileData
                    // The profile must be stored before the group request starts, because that
                    // request's result handler reads group_id from state.
                    state.userProfileData = resp
                    parent.activity.renderView(resp)


                    val groupsObs = parent.activity.api.getSelectedProductGroupsData()
                    // This local shadows the constructor's activity inside the block; if the cast
                    // fails, no group request is made.
                    val activity = parent.activity as? MagicBaseActivity

                    if (activity != null) {
                        activity.showProgressDialog()
                        // The guard runs in doOnNext before the subscriber, so if the user has
                        // left the screen, its throw goes to GroupErrorAction instead of
                        // GroupResultAction.
                        val s = groupsObs.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(ResultGuardAction<SelectedProductGroupsData>(activity,true, this))
                            .subscribe(GroupResultAction<SelectedProductGroupsData>(activity,true, this), GroupErrorAction<SelectedProductGroupsData>(activity,true, this))
                        // The subscription is kept in the activity's subscriptionList like its
                        // other requests.
                        s.addInList(activity.subscriptionList)
                    }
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
