/*
 * On a guarded tap, fetches the team leader's contact in the background and shows a progress
 * dialog, while three actions handle the check, the answer and any error.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.WxData
import com.priremex.app.source.ResponseWrapper

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Any click within 1000 ms of the last accepted click is dropped. ViewX.touchTime is shared by all
 * views, so a tap on another view also counts.
 */
fun MeFragment.onAddLeaderClick(view: View) {
    // Returns before stamping, so dropped taps do not extend the window: with taps at 0, 600 and
    // 1100 ms, the first and the third get through.
    if (System.currentTimeMillis()-ViewX.touchTime < 1000) {
        return
    }

    NLog.e("singleClick", System.currentTimeMillis()-ViewX.touchTime)
    ViewX.touchViewId = view.id
    ViewX.touchTime = System.currentTimeMillis()

    // Property form of APIGetters.getTeamLeaderWx.
    val teamLeaderWx: Observable<ResponseWrapper<WxData>> = api.teamLeaderWx
    val activity = requireActivity() as BaseActivity
    // The dialog is hidden on the first response or on error. Adding the subscription to
    // activity.subscriptionList ties it to the activity.
    activity.showProgressDialog()
    // The request runs on the IO scheduler and the actions run on the main thread; if the doOnNext
    // check throws, the response action is skipped and the error action receives the throwable.
    teamLeaderWx
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(TeamLeaderWxActivityCheck(activity, true, this))
        .subscribe(TeamLeaderWxResponseAction(activity, true, this), TeamLeaderWxErrorAction<WxData>(activity, true, this))
        .addInList(activity.subscriptionList)
}
