/*
 * Requests the me-data response on an IO thread and hands the result, on the main thread, to the
 * success, next and error actions. Because it implements () -> Unit, it can be passed as a plain
 * refresh callback, and each call starts a new request.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.source.ResponseWrapper

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class MeDataRefresher(private val fragment: BusinessFragment) : () -> Unit {
    override fun invoke() {
        refresh()
    }

    fun refresh() {
        val observalbe: Observable<ResponseWrapper<MeData>> = fragment.api.meData
        // requireActivity throws when the fragment is detached, and this cast fails unless the
        // host activity is a MagicBaseActivity.
        val activity = fragment.requireActivity() as MagicBaseActivity
        // 刷新数据
        val refreshSubscription = observalbe.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(RefreshSuccessAction(activity, this))
            .subscribe(
                RefreshNextAction(activity, this),
                RefreshErrorAction(activity, this)
            )
        addInList(refreshSubscription, activity.subscriptionList)
    }
}
