/*
 * Sends a new-tasks request for TaskNewFragment whenever it is visible and ready, with no
 * once-only guard. The flow follows TaskNewFragmentRefresh but uses the Refresh2 check, result and
 * error actions, each of which receives this instance. Its subscription is also added to the host
 * activity's subscriptionList.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.NewTaskData
import com.priremex.app.source.ResponseWrapper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * 可见时请求新任务，不判断是否已加载
 */
class TaskNewFragmentReload(val fragment: TaskNewFragment) : (() -> Unit) {
    override fun invoke() {
        // Unlike TaskNewFragmentRefresh, isLoaded is not checked, so every call while the fragment is
        // visible and ready sends a new request. isLoaded is still set, so TaskNewFragmentRefresh on the
        // same fragment skips afterwards.
        if (fragment.userVisibleHint && fragment.isReady) {
            fragment.isLoaded = true

            // Rx runs the doOnNext check before the result action for each response. If the check
            // throws, the response goes to the error action instead.
            val observable: Observable<ResponseWrapper<NewTaskData>>
                    = fragment.api.getNewTasks()

            // Nothing here cancels an earlier request, so two calls close together make two
            // requests and add two subscriptions to the list.
            val activity = fragment.requireActivity() as BaseActivity
            // The request runs on io and the callbacks run on the main thread, because they touch
            // views. The subscription is stored in the activity's list.
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Refresh2CheckAction(activity, true, true, this))
                .subscribe(
                    Refresh2ResultAction(
                        activity,
                        true,
                        true,
                        this
                    ), Refresh2ErrorAction<NewTaskData>(activity, true, true, this)
                )
                .run { addInList(activity.subscriptionList) }
        }

    }
}
