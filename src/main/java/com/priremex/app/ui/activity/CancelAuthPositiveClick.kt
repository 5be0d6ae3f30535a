/*
 * On "yes", calls cancelTaoBaoAuth and shows a progress dialog. The request runs on the io
 * scheduler and the result is delivered on the main thread.
 */
package com.priremex.app.ui.activity

import android.content.DialogInterface
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

class CancelAuthPositiveClick(val activity: SettingActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val observable = activity.api.cancelTaoBaoAuth()
        activity.showProgressDialog()
        // doOnNext runs the guard before the success callback. The subscription is stored in
        // activity.subscriptionList.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(CancelAuthGuard(activity, true, this))
                .subscribe(CancelAuthSuccess(activity, true, this), CancelAuthError<Any>(activity, true, this))
                .addInList(activity.subscriptionList)
    }
}
