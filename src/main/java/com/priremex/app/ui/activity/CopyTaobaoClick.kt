/*
 * Handles a tap on the copy-Taobao control of a CommodityActivity. Taps within one second of the
 * last recorded tap are ignored. Users without a token are sent to the re-login screen. Otherwise,
 * if checkTaobaoAuth passes for the stored profile, the command for the current product is fetched
 * on an IO thread. On the main thread each result passes through CopyTaobaoCheckAction and then
 * goes to the success or error action, and the subscription is added to the activity's
 * subscription list.
 */
package com.priremex.app.ui.activity

import android.view.View
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CopyTaobaoClick(val clickedView:View, val activity: CommodityActivity) {
    fun onClick() {
        // ignore clicks within one second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // The debounce reads ViewX.touchTime and not the view id, so this tap also starts the
            // one-second window for any other click handler that checks the same shared time.
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            activity.pushEvent("fuzhi_tb")
            if (NetSource.token.isEmpty()) {
                activity.startActivity<YuFaDanReLoginActivity>()
            } else if (activity.checkTaobaoAuth(state.userProfileData)) {
                // Whichever of the success or error action receives the result dismisses this
                // progress dialog.
                activity.showProgressDialog()
                activity.api.getCommand(state.commonProductData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(CopyTaobaoCheckAction(activity,true,this))
                    .subscribe(CopyTaobaoSuccessAction(activity,true,this),
                        CopyTaobaoErrorAction<CommandData>(activity,true,this))
                    .addInList(activity.subscriptionList)
            }
        }
    }
}
