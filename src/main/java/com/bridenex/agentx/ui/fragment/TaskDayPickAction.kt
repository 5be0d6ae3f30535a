/*
 * Sends a pick-task request for the tapped task-day entry. It uses the same schedulers and
 * current-activity check as RecommendDetailAction, but its results go to the PickTask handlers.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.TaskData

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.addInList

internal class TaskDayPickAction(val fragment: BusinessFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // The entry's id identifies the task here; the detail request uses product_id instead. The
        // position must point at a TaskData.Data entry.
        var api = fragment.api.pickTask((fragment.taskDayList[position] as TaskData.Data).id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(PickTaskCurrentActivityCheck<Any>(fragment.requireActivity() as BaseActivity, owner = this))
                .subscribe(PickTaskResultHandler(fragment.requireActivity() as BaseActivity, owner = this),
                        PickTaskErrorHandler(fragment.requireActivity() as BaseActivity, owner = this))
        // As with the detail request, the subscription is kept in the hosting activity's
        // subscriptionList.
        addInList(subscription = api, subscriptionList = (fragment.requireActivity() as BaseActivity).subscriptionList)
    }
}
