/*
 * Starts the copy flow when a commodity view on PddCommodityActivity is tapped. A one-second
 * debounce kept in ViewX blocks repeated taps. A missing token sends the user to
 * YuFaDanReLoginActivity. Otherwise checkPddBa runs on the io scheduler, and
 * CheckPddBaSuccessHandler and CheckPddBaErrorHandler receive the result on the main thread.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddCommodityClick (private val clickedView: View,
                         val activity: PddCommodityActivity
) {
    fun onClick() {
        // The timestamp lives in ViewX rather than in this object, so it is shared with anything
        // else that sets it. For example, a last touch at 10_000 ms and now 10_600 gives 600,
        // which is below 1_000, so the tap is ignored.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1_000) {//重复点击间隔
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            // The event is pushed before the token check, so it is recorded even when the user is
            // sent to log in.
            activity.pushEvent("fuzhi_pdd")

            if (NetSource.token.isEmpty()) {
                AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, emptyArray())
                return
            }
            val observable = activity.api.checkPddBa()
            activity.showProgressDialog()
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // the result is dropped once the user has left this screen
                    if (commonX.currentActivity != activity) throw RuntimeException("当前界面已改变")
                }
                .subscribe(
                CheckPddBaSuccessHandler(activity, true, this),
                CheckPddBaErrorHandler<SuperSearchData>(activity, true, this)
            ).addInList(activity.subscriptionList)
        }
    }
}
