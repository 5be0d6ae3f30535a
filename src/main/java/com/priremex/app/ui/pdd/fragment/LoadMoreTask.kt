/*
 * Fetches the next page of goods for the fragment's category as a no-argument function. It sends
 * the fragment's sort, list_id and next values, runs the request on the IO scheduler and handles
 * results on the main thread through ActivityCheckAction, LoadMoreSuccessAction and
 * LoadMoreErrorAction. The subscription is added to the host activity's subscriptionList.
 */
package com.priremex.app.ui.pdd.fragment

import com.priremex.app.data_transfer_object.SuperSearchData
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class LoadMoreTask(
    val fragment: PddHomeTabFragment
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        fragment.set_loading(false)
        // Unlike RefreshTask, next and list_id are sent as they stand, so this request continues
        // from the cursors the last success handler stored.
        fragment.api.getPddCatGood(fragment.item.id.toString(), "", fragment.sort, fragment.list_id, fragment.next)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(ActivityCheckAction(
                fragment.requireActivity() as MagicBaseActivity,
                true,
                true,
                loadMore = this))
            .subscribe(LoadMoreSuccessAction(
                fragment.requireActivity() as MagicBaseActivity,
                true,
                true,
                loadMore = this),
                LoadMoreErrorAction<SuperSearchData>(fragment.requireActivity() as MagicBaseActivity,
                    true,
                    true,
                    loadMore = this))
            .addInList(
                (fragment.requireActivity() as MagicBaseActivity).subscriptionList
            )

    }

}
