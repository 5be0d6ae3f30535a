/*
 * Attaches a click handler to the given view that opens a yes/no dialog, but only after a
 * one-second repeat-click guard whose timestamp lives in the shared ViewX object. Choosing yes
 * shows a progress dialog and starts api.logout. ActivityChangeCheckAction then sees each result
 * before ResponseHandlerAction does. The inline error handler undoes the visible loading state,
 * and the subscription is kept in the activity's subscriptionList.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk27.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Asks for confirmation, then calls api.logout off the main thread; ResponseHandlerAction handles
 * the response.
 */
fun SettingActivity.confirmLogout(view: View) {
    view.onClick {
        // ignore clicks that follow the previous one within a second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            // ViewX.touchTime is shared by every handler in these files. For example, a click
            // stamped at 5000 ms blocks any of them at 5600 (600 < 1000), and a click at 6000
            // passes.
            ViewX.touchTime = System.currentTimeMillis()
            alert {
                title = this@confirmLogout.getString(R.string.ask_logout)
                negativeButton(getString(R.string.no)) { }
                positiveButton(getString(R.string.yes)) {
                    val observable = api.logout()
                    val activity: BaseActivity = this@confirmLogout
                    // Shown before subscribing; the response handler and the error path both dismiss it.
                    activity.showProgressDialog()
                    // subscribeOn(io) moves the network call off the main thread.
                    // observeOn(mainThread) lets both actions and the error handler touch dialogs
                    // and views.
                    observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(ActivityChangeCheckAction(activity, true, this@confirmLogout))
                        .subscribe(
                            ResponseHandlerAction(activity, true, this@confirmLogout),
                            Action1<Throwable> { th ->
                                activity.dismissProgressDialog()
                                // Posting this on MagicBus lets subscribers elsewhere stop their
                                // refresh indicators as well.
                                MagicBus.post(ActionStopRefresh())
                                // No toast is shown for the one message compared here. Otherwise
                                // the toast shows the throwable's message, or R.string.net_error
                                // when the message is null.
                                if (th.message != "当前界面已改变")
                                    ToastUtil.toast(
                                        if (th.message == null) activity.getString(R.string.net_error) else th.message!!,
                                        activity
                                    )
                                (activity.findViewById<View>(R.id.srlMine) as? SwipeRefreshLayout)?.isRefreshing = false
                            }
                        )
                        .addInList(activity.subscriptionList)
                }
            }.show()
        }
    }
}
