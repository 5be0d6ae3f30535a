/*
 * Loads the next page of the selection list for a SelectionFragment, using the adapter's next
 * cursor. The request runs on the io scheduler and its results come back on the main thread. The
 * guard action checks the screen first. The success and error actions receive this lambda so they
 * can reach the owner's adapter. The subscription is added to the activity's subscriptionList.
 */
package com.bridenex.agentx.ui

import com.priremex.app.data_transfer_object.SelectionData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

class SelectionFragmentLoadMoreLambda(val owner: SelectionFragment) : () -> Unit {
    override fun invoke() {
        when (owner.worthBuyingRecyclerAdapter.next) {
            // When next is 0, no request is made and an empty list is passed to addAll instead.
            0L -> owner.worthBuyingRecyclerAdapter.addAll(emptyList())
            else -> {
                owner.set_loading(false)
                // A non-empty token selects getSelectionData, otherwise getSelectionDataV2; both
                // take the same next cursor.
                val obs = when (NetSource.token.isNotEmpty()) {
                    true -> owner.api.getSelectionData(owner.worthBuyingRecyclerAdapter.next)
                    else -> owner.api.getSelectionDataV2(owner.worthBuyingRecyclerAdapter.next)
                }

                obs
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(
                        SelectionFragmentLoadMoreGuardAction(
                            owner.requireActivity() as MagicBaseActivity,
                            this
                        )
                    )
                    .subscribe(
                        SelectionFragmentLoadMoreSuccessAction(
                            owner.requireActivity() as MagicBaseActivity,
                            this
                        ),
                        SelectionFragmentLoadMoreErrorAction<SelectionData>(
                            owner.requireActivity() as MagicBaseActivity,
                            this
                        )
                    )
                    .addInList((owner.requireActivity() as MagicBaseActivity).subscriptionList)
            }
        }
    }
}
