/*
 * Runs a lazy first load for the business article fragment when invoked as a plain function, and
 * does nothing until the fragment is ready, visible to the user and not yet loaded. When the
 * profile's ws_enabled is 0 it hides the tag bar and restores the saved article list locally.
 * Otherwise it shows the tag bar and starts the chain that fetches MeData, then business types,
 * then articles.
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

internal class BusinessArticleFragmentRefreshAction(private val fragment: BusinessArticleFragment) :
    () -> Unit {
    private fun refreshIfReady() {

        if (!fragment.isReady || !fragment.userVisibleHint || fragment.isLoaded) return
        fragment.view!!.findViewById<TagFlowLayout>(R.id.tag_recycler_view).visibility =
            if(state.userProfileData.profile.ws_enabled == 0){
                View.GONE
            }else{
                View.VISIBLE
            }

        // This branch leaves isLoaded false, so each later call that passes the guards repeats the
        // local restore.
        if(state.userProfileData.profile.ws_enabled == 0){
            EventBus.getDefault().post(ActionBusinessRefresh(true))
            fragment.next=""
            fragment.businessList.clear()
            fragment.businessAdapter.clear()
            fragment.businessList.addAll(fragment.saveBusinessList)
            fragment.businessAdapter.addAll(fragment.saveBusinessList)
        }else{
            // Set before the request starts, so a second visibility change while the request is in
            // flight is stopped by the guard above.
            fragment.isLoaded = true
            // The response handlers only use their owner to reach the fragment
            val owner = BusinessArticleFragmentRefresh2Action(fragment)
            val sourceObserver = fragment.api.getMeData()
            sourceObserver.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(MeDataCheckAction<MeData>(fragment.requireActivity() as MagicBaseActivity, true, true, owner))
                .subscribe(
                    MeDataSuccessAction<MeData>(fragment.requireActivity() as MagicBaseActivity, true, true, owner),
                    MeDataErrorAction<MeData>(fragment.requireActivity() as MagicBaseActivity, true, true, owner)
                )
                .addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)
        }

    }

    override fun invoke() {
        this.refreshIfReady()
    }
}
