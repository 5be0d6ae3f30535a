/*
 * Positive-button handler of the cancel dialog: it calls cancelTaoBaoAuth on the SettingActivity
 * reached through outer.outer.outer, running the request on the I/O scheduler and delivering
 * results on the main thread.
 */
package com.bridenex.agentx.ui.activity

import android.content.DialogInterface

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.addInList

class CancelAuthConfirmAction(val outer: CancelAuthDialogBuilder) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // ScreenChangedGuard runs in doOnNext before the result action, and the subscription is
        // added to the activity's subscriptionList.
        this@CancelAuthConfirmAction.outer.outer.outer.api.cancelTaoBaoAuth()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ScreenChangedGuard(this@CancelAuthConfirmAction.outer.outer.outer))
                .subscribe(CancelAuthResultAction(this@CancelAuthConfirmAction.outer.outer.outer, this@CancelAuthConfirmAction), CancelAuthErrorAction<Any>(this@CancelAuthConfirmAction.outer.outer.outer, this@CancelAuthConfirmAction))
                .addInList(this@CancelAuthConfirmAction.outer.outer.outer.subscriptionList)
    }
}
