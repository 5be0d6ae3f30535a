package com.priremex.app.ui.activity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Every step runs on the ShareSettingActivity passed in here. The profile handlers get this task
 * as their parent.
 */
internal class RefreshTask(val activity: ShareSettingActivity) : () -> Unit {
    override fun invoke() {
        // Only a MagicBaseActivity has the progress dialog and subscriptionList, so with any other
        // activity no request is made.
        val activity = activity as? MagicBaseActivity

        if (activity != null) {
            val obs = this.activity.api.getProfile()
            activity.showProgressDialog()
            val s = obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ProfileGuardAction<Any>(activity,true, this))
                .subscribe(ProfileResultAction<Any>(activity,true, this), ProfileErrorAction<Any>(activity,true, this))
            // Keeps the subscription in the activity's subscriptionList.
            s.addInList(activity.subscriptionList)
        }
    }
}
