/*
 * Invoking this refresher fetches the profile on an io thread, then handles results on the main
 * thread through actions that each receive the owner and this refresher.
 */
package com.bridenex.agentx.ui.activity

import sen.yuan.magic.magic_core.xFunctor.addInList

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

internal class ShareSettingRefresh internal constructor(private val owner: ShareSettingActivity) : ()->Unit {

    override fun invoke() {
        // The returned subscription is added to owner.subscriptionList rather than kept here.
        owner.api.getProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(RefreshOnNextAction(owner, this))
                .subscribe(RefreshOnSuccessAction(owner, this),   //请求成功的处理
                        RefreshErrorAction<Unit>(owner, this))    //请求失败的处理
                .addInList(owner.subscriptionList)
    }

}
