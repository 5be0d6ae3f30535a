/*
 * Reacts to ActionTaskDay by requesting tasks on the io scheduler and handling them on the main
 * thread. A successful response fills the fragment's daily and newbie task lists, and only then
 * are business types requested. Both requests pass CurrentActivityGuard first and ErrorHandler on
 * failure, and both subscriptions are added to the activity's subscriptionList.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import com.bridenex.agentx.actions.ActionTaskDay
import com.priremex.app.data_transfer_object.BussinessTypeData
import com.priremex.app.data_transfer_object.TaskData
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * The business school's refresh (ActionTaskDay): loads the daily and newbie tasks (getTasks) into
 * the fragment's lists, then the article tags (getBussinessType, handled by ResponseHandler).
 */
internal class TasksLoadFunction(val fragment: BusinessFragment) : (ActionTaskDay) -> Unit {
    override fun invoke(action: ActionTaskDay) {
        // requireActivity throws IllegalStateException when the fragment is detached, and the cast
        // fails when the host is not a MagicBaseActivity.
        val thisActivity = fragment.requireActivity() as MagicBaseActivity
        fragment.api.getTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(CurrentActivityGuard<TaskData>(thisActivity, fragment))
                .subscribe({
                    // A failed status only toasts; the lists keep their earlier contents.
                    if (!it.status) thisActivity.toast(it.message)
                    if (it.status && commonX.currentActivity == thisActivity && it.data != null) show(it.data!!)
                }, ErrorHandler<TaskData>(thisActivity, fragment))
                .addInList(thisActivity.subscriptionList)
    }

    private fun show(tasks: TaskData) {
        val thisActivity = fragment.requireActivity() as MagicBaseActivity
        // Clearing before refilling makes each refresh replace the list rather than append to it.
        fragment.taskDayList.clear()
        fragment.taskDayList.addAll(tasks.daily_tasks)
        // The ?. skips the notify while no adapter is set.
        fragment.taskDayAdapter?.notifyDataSetChanged()
        fragment.taskNewList.clear()
        fragment.taskNewList.addAll(tasks.newbie_tasks)
        // newTaskAdapter is cleared and refilled from taskNewList, while taskDayAdapter is only
        // notified.
        fragment.newTaskAdapter.clear()
        fragment.newTaskAdapter.addAll(fragment.taskNewList)
        // An empty daily_tasks gives GONE, hiding the daily section.
        fragment.llTaskDay.visibility = if (fragment.taskDayList.size > 0) View.VISIBLE else View.GONE
        fragment.llImg.visibility = if (tasks.show_team_upgrade) View.VISIBLE else View.GONE
        // Chained here, the business-type request runs only after tasks were shown.
        fragment.api.getBussinessType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(CurrentActivityGuard<BussinessTypeData>(thisActivity, fragment))
                .subscribe(ResponseHandler<BussinessTypeData>(thisActivity, fragment), ErrorHandler<BussinessTypeData>(thisActivity, fragment))
                .addInList(thisActivity.subscriptionList)
    }
}
