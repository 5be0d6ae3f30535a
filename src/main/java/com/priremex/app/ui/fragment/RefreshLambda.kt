/*
 * Refreshes the business article fragment: the tag layout is shown or hidden by the profile's
 * ws_enabled flag, and only when the fragment is ready and visible does it either post a refresh
 * event or fetch MeData. The fetch is wired to check, success and error actions that share one
 * owner, and its subscription is registered with the activity's subscriptionList.
 */
package com.priremex.app.ui.fragment

import android.view.View

import com.priremex.app.R
import com.priremex.app.actions.ActionBusinessRefresh
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.source.state
import com.zhy.view.flowlayout.TagFlowLayout

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class RefreshLambda(private val fragment: BusinessArticleFragment) : () -> Unit {
    override fun invoke() {
        // The non-null assertion throws if the fragment has no view, so this may only run while
        // the view exists.
        val view = fragment.view!!
        view.findViewById<TagFlowLayout>(R.id.tag_recycler_view)
            .visibility = if (state.userProfileData.profile.ws_enabled == 0) View.GONE else View.VISIBLE
        if (fragment.isReady && fragment.userVisibleHint) {
            if (state.userProfileData.profile.ws_enabled == 0) {
                // A ws_enabled of 0 posts the event and skips the fetch.
                EventBus.getDefault().post(ActionBusinessRefresh(true))
            } else {
                // Set before the request, so it stays true even if the request fails.
                fragment.isLoaded = true
                val meData = fragment.api.getMeData()
                val activity = fragment.requireActivity() as MagicBaseActivity
                // The same handlers as BusinessArticleFragmentRefreshAction: the data is kept and the
                // business types are requested, and errors are shown.
                val owner = BusinessArticleFragmentRefresh2Action(fragment)
                // The fetch runs on the io scheduler and delivers on the main thread, where the
                // check action runs before the success action.
                meData
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(MeDataCheckAction<MeData>(activity, true, true, owner))
                    .subscribe(MeDataSuccessAction<MeData>(activity, true, true, owner), MeDataErrorAction<MeData>(activity, true, true, owner))
                    .addInList(activity.subscriptionList)
            }
        }
    }
}
