/*
 * Builds the first-page seckill request from the activity's isBeginSecKill, sort_name and sort
 * fields. It subscribes three handlers with the same flags: JdSecKillDoOnNextAction before
 * delivery, JdSecKillSuccessAction for results and JdSecKillErrorAction for failures. Each handler
 * gets this refresh object as its owner and is told to hide the error page and not to toast.
 */
package com.priremex.app.ui.jd.activity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.priremex.app.data_transfer_object.ProductData
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Reloads the first page of seckill goods using the activity's current seckill state and sort
 * settings.
 */
class JdSecKillRefresh(val activity: JdSecKillActivity) : () -> Unit {
    /**
     * Returns right after subscribing; the reload finishes later in the handlers. Calling it again
     * while a request is pending sends a second request, because nothing here blocks overlap.
     */
    override fun invoke() {
        // The cursor is cleared before the call so the request starts from the first page.
        // JdSecKillSuccessAction then stores the returned cursor.
        activity.next = ""
        // The request runs on the io scheduler. The callbacks touch views, so they are delivered
        // on the main thread.
        val subscription =
            activity.api.getSecKillGoods(
                activity.isBeginSecKill,
                activity.sort_name,
                activity.sort,
                activity.next
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                    JdSecKillDoOnNextAction<ProductData>(
                        activity,
                        isNeedHideErrorPage = true,
                        isShowToast = false,
                        owner = this
                    )
                )
                .subscribe(
                    JdSecKillSuccessAction<ProductData>(
                        activity,
                        isNeedHideErrorPage = true,
                        isShowToast = false,
                        owner = this
                    ),
                    JdSecKillErrorAction<ProductData>(
                        activity,
                        isNeedHideErrorPage = true,
                        isShowToast = false,
                        owner = this
                    )
                )

        // Added to the activity's subscriptionList along with its other requests.
        subscription.addInList(activity.subscriptionList)
    }
}
