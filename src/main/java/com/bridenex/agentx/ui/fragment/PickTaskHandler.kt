/*
 * Picks the task at a list position by reading its id from the fragment's taskNewList and calling
 * api.pickTask on an IO thread. The result is delivered on the main thread through PickTaskCheck,
 * PickTaskSuccess and PickTaskError, and the subscription is registered in the activity's
 * subscriptionList.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.TaskData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class PickTaskHandler(val fragment: BusinessFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // The entry at position must be a TaskData.Data, otherwise the cast throws before any
        // request is made.
        val observable = fragment.api.pickTask((fragment.taskNewList[position] as TaskData.Data).id)
        (fragment.requireActivity() as BaseActivity).let { thisActivity ->
            val subscription = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(PickTaskCheck(thisActivity, false, this@PickTaskHandler, this@PickTaskHandler))
                    .subscribe(PickTaskSuccess(thisActivity, false, this@PickTaskHandler, this@PickTaskHandler),
                        PickTaskError<Any>(thisActivity, false, this@PickTaskHandler, this@PickTaskHandler))
            subscription.addInList(thisActivity.subscriptionList)
        }
    }
}
