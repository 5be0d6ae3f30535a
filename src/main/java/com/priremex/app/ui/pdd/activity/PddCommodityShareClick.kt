/*
 * Handles the share click on PddCommodityActivity with the same one-second debounce and login
 * check as the collect click, then asks the server through api.checkPddBa whether binding is in
 * place. The reply passes through three Action1 objects sharing the same activity.
 * PddCommodityShareClickPreCheck runs first in doOnNext and throws if the user has left the page.
 * PddCommodityShareClickSuccess then chooses between the authorisation dialog and ShareActivity,
 * and PddCommodityShareClickError handles any failure or that throw. Both of the last two dismiss
 * the progress dialog shown here.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.source.ResponseWrapper
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun PddCommodityActivity.onShareClick(v: View) {
    //1秒内的重复点击不处理
    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = v.id
        ViewX.touchTime = System.currentTimeMillis()
        pushEvent("share")
        // Unlike the collect handler there is no return; the request lives entirely in the else
        // branch.
        if (NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>()

        } else {


            //判断是否绑定了拼多多
            val observable: Observable<ResponseWrapper<SuperSearchData>> = api.checkPddBa()
            // The same object is passed twice: as MagicBaseActivity for dialogs and page checks,
            // and as PddCommodityActivity for search_id and the fragment manager.
            val activity: MagicBaseActivity = this
            activity.showProgressDialog()
            // The request runs on the io scheduler, while the callbacks run on the main thread
            // because they touch views and start activities; the subscription is kept in the
            // activity's subscriptionList.
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                    PddCommodityShareClickPreCheck<SuperSearchData>(
                        thisActivity = activity,
                        isNeedHideErrorPage = true,
                        pddActivity = this@onShareClick
                    )
                )
                .subscribe(
                    PddCommodityShareClickSuccess<SuperSearchData>(
                        thisActivity = activity,
                        isNeedHideErrorPage = true,
                        pddActivity = this@onShareClick
                    ),
                    PddCommodityShareClickError<SuperSearchData>(
                        thisActivity = activity,
                        isNeedHideErrorPage = true,
                        pddActivity = this@onShareClick
                    )
                ).addInList(activity.subscriptionList)

        }


    }


}
