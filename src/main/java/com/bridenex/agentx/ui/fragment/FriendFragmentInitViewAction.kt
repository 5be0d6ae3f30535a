/*
 * Starts the share-template request for a FriendFragment on the IO scheduler and delivers it on
 * the main thread. A FriendFragmentInitViewGuard runs first on each item, then the response or the
 * error handler runs. All three receive the activity and this action, and the subscription joins
 * the activity's list.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.APIs
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Requests the share template when the view is set up; FriendFragmentInitViewResponse stores it in
 * fragment.shareTemplateData (which sharing reads) and then requests the profile.
 */
class FriendFragmentInitViewAction(val fragment: FriendFragment) : () -> Unit {
    override fun invoke() {
        // requireActivity throws if the fragment is detached, and the cast assumes a
        // MagicBaseActivity host.
        val activity = fragment.requireActivity() as MagicBaseActivity
        fragment.api.getShareTemplate()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(FriendFragmentInitViewGuard<APIs.ShareTemplateData>(activity, this))
            .subscribe(
                FriendFragmentInitViewResponse<APIs.ShareTemplateData>(activity, this),
                FriendFragmentInitViewError<APIs.ShareTemplateData>(activity, this)
            )
            .addInList(activity.subscriptionList)
    }
}
