/*
 * Starts the first step of the Me screen refresh. getMeData runs on the IO scheduler, and on the
 * main thread its reply is checked by MeRefreshGuard and handled by MeRefreshSuccess. The
 * subscription is added to the host activity's subscriptionList. The inline error lambda stops
 * progress, refresh and the spinner, logs the error, and toasts unless the guard raised the
 * screen-changed error.
 */
package com.bridenex.agentx.ui

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.R
import com.priremex.app.data_transfer_object.MeData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

// Holds the fragment whose refresh started the request.
class MeRefresh(val outer: MeFragment) : () -> Unit {
    /**
     * Loads the dashboard (getMeData); MeRefreshSuccess then loads the profile and
     * renders both.
     */
    override fun invoke() {
        // requireActivity throws if the fragment is not attached, so invoke must only run while it
        // is.
        val activity = outer.requireActivity() as MagicBaseActivity
        outer.api.getMeData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(MeRefreshGuard<MeData>(activity, this, this))
            .subscribe(MeRefreshSuccess<MeData>(activity, this, this)) {
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                if (it.message != "当前界面已改变") {
                    Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试") }.show()
                }
            }
            .addInList(activity.subscriptionList)
    }
}
