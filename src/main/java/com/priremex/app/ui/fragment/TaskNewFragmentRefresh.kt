/*
 * Starts the new-tasks request for TaskNewFragment at most once, while the fragment is visible and
 * ready. It marks the fragment as loaded, subscribes to api.getNewTasks(), runs RefreshCheckAction
 * on each response, then hands it to RefreshResultAction or RefreshErrorAction. All three actions
 * receive this instance. The subscription is added to the host activity's subscriptionList.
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
 * 首次可见且未加载时请求新任务
 */
class TaskNewFragmentRefresh(val fragment: TaskNewFragment) : (() -> Unit) {
    override fun invoke() {
        // isLoaded is set synchronously before the request starts, so repeated calls skip while a
        // request is in flight or after it finishes.
        if (fragment.userVisibleHint && fragment.isReady && !fragment.isLoaded) {
            fragment.isLoaded = true

            val observable: Observable<ResponseWrapper<NewTaskData>>
                    = fragment.api.getNewTasks()

            // requireActivity throws IllegalStateException when the fragment is detached. The cast
            // assumes a BaseActivity host, which holds subscriptionList. An exception thrown by
            // the check action in doOnNext skips the result action and goes to the error action.
            val activity = fragment.requireActivity() as BaseActivity
            // The request runs on io and the callbacks run on the main thread, because they touch
            // views. The subscription is stored in the activity's list.
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(RefreshCheckAction(activity, true, true, this))
                .subscribe(RefreshResultAction(activity, true, true, this ), RefreshErrorAction<NewTaskData>(activity, true, true, this))
                .run { addInList(activity.subscriptionList) }
        }

    }
}
