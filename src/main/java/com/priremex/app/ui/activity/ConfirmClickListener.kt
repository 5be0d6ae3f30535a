/*
 * When the withdraw dialog is confirmed, this sends the amount to the withdraw API on an IO
 * thread, shows a progress dialog, and handles the reply on the main thread. For each reply,
 * ConfirmGuardAction runs first. If it throws, the reply goes to ConfirmErrorAction; otherwise it
 * goes to ConfirmResultAction. All three actions receive this listener as their parent.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.widget.WithDrawDialog
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class ConfirmClickListener(internal val activity: WithdrawActivity, private val money:Float)
    : WithDrawDialog.OnClickListener {

    override fun click() {
        val api: Observable<ResponseWrapper<Any>> = activity.api.withdraw(APIs.WithdrawBody(money))
        val thisActivity: MagicBaseActivity = activity
        // The dialog is shown before subscribing, and both the result and error actions dismiss
        // it.
        thisActivity.showProgressDialog()
        val isNeedHideErrorPage = true
        // doOnNext comes before subscribe, so an exception thrown by the guard becomes onError and
        // reaches ConfirmErrorAction.
        api.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(ConfirmGuardAction<Any>(thisActivity, isNeedHideErrorPage, this@ConfirmClickListener))
            .subscribe(
                ConfirmResultAction<Any>(thisActivity, isNeedHideErrorPage, this@ConfirmClickListener),
                ConfirmErrorAction<Any>(thisActivity, isNeedHideErrorPage, this@ConfirmClickListener)
            )
            .addInList(thisActivity.subscriptionList)    // manage the life-cycle.
    }
}
