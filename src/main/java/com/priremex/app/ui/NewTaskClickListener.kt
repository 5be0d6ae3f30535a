/*
 * Handles a tap in TaskNewDialog by requesting a new task from homeActivity.api and sending the
 * reply through three callbacks. NewTaskActivityCheck sees each item first, then
 * NewTaskSuccessAction or NewTaskErrorAction runs. All three receive this listener so they can
 * reset navView. The request runs on the io scheduler and results arrive on the main thread, and
 * the subscription is kept in the activity's subscriptionList.
 */
package com.priremex.app.ui

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priremex.app.data_transfer_object.NewTaskData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.widget.TaskNewDialog
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class NewTaskClickListener(private val homeActivity: HomeActivity, val navView: BottomNavigationView) : TaskNewDialog.OnClickListener {
    override fun onClick() {
        val observable: Observable<ResponseWrapper<NewTaskData>> = homeActivity.api.receiveNewTask()
        val activity: MagicBaseActivity = homeActivity
        // The dialog shown here is dismissed by whichever of the success or error actions ends the
        // request.
        activity.showProgressDialog()
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(NewTaskActivityCheck<NewTaskData>(activity, true, this))
            .subscribe(
                NewTaskSuccessAction<NewTaskData>(activity, true, this),
                NewTaskErrorAction<NewTaskData>(activity, true, this)
            )
            .addInList(activity.subscriptionList)
    }
}
