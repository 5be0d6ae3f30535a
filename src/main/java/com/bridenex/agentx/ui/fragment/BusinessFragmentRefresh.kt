/*
 * Fetches MeData on the IO scheduler and handles it on the main thread: RefreshDoOnNextAction runs
 * on each response before RefreshOnNextAction, RefreshOnErrorAction takes failures, and the
 * subscription joins the activity's subscriptionList.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.source.ResponseWrapper
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class BusinessFragmentRefresh(private val fragment: BusinessFragment) : () -> Unit {

    override fun invoke() {
        // requireActivity throws when the fragment is detached, and the cast fails unless the host
        // is a MagicBaseActivity.
        val activity = fragment.requireActivity() as MagicBaseActivity

        fragment.api.getMeData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(RefreshDoOnNextAction(activity, this))
            .subscribe(
                RefreshOnNextAction(activity , this) as Action1<ResponseWrapper<MeData>>?,
                RefreshOnErrorAction(activity , this) as Action1<Throwable>?
            ).apply {
                addInList(activity.subscriptionList)
            }

    }
}
