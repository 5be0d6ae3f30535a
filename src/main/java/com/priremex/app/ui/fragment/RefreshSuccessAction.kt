/*
 * Handles a successful refresh response on one of two paths. On the RefreshAction path it refills
 * the home fragment's product adapter and goodList, then starts the portal request and passes this
 * instance to its guard, result and error handlers. On the RefreshTask path it rebuilds the
 * material tag list and has the fragment load its list. Both paths send guests to re-login, post
 * ActionStopRefresh on MagicBus and stop the refresh_layout spinner. The private constructor is
 * only reached through the two public ones, so exactly one of refreshAction and task is non-null.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.MaterialType
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import kotlin.jvm.internal.Ref

/**
 * Result of two refreshes: RefreshAction's home items request (with reNewData) and RefreshTask's
 * material types request. The constructor used picks the behaviour.
 */
internal class RefreshSuccessAction<T> private constructor(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val refreshAction: RefreshAction?,
    private val reNewData: Ref.ObjectRef<*>?,
    private val task: RefreshTask?
) :
    Action1<ResponseWrapper<out T>> {
    /**
     * Throws NullPointerException when this instance was built for a RefreshTask, because
     * refreshAction is null then.
     */
    internal val refresh get() = refreshAction!!

    /**
     * Leaves task null, which sends call down the product path.
     */
    constructor(
        activity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        isShowToast: Boolean,
        refreshAction: RefreshAction,
        reNewData: Ref.ObjectRef<*>
    ) : this(activity, isNeedHideErrorPage, isShowToast, refreshAction, reNewData, null)

    /**
     * Leaves refreshAction and reNewData null, which sends call to callForTask.
     */
    constructor(
        thisActivity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        isShowToast: Boolean,
        task: RefreshTask
    ) : this(thisActivity, isNeedHideErrorPage, isShowToast, null, null, task)

    /**
     * Guest responses go to re-login and return early, after stopping the refresh, since the home
     * screen stays open under the login screen.
     */
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // The task check comes first, so the refreshAction!! below is reached only when a
        // RefreshAction was given.
        if (task != null) {
            callForTask(responseWrapper, task)
            return
        }
        val refreshAction = refreshAction!!
        if (responseWrapper.is_guest()) {
            ToastUtil.toast(responseWrapper.message,activity)
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(activity !is HomeActivity) activity.finish()
            MagicBus.post(ActionStopRefresh())
            (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
            return
        } else {
            if (responseWrapper.status) {
                // This only logs; null data leaves the list as it was.
                if (responseWrapper.data == null) NLog.e("okhttp:data is null")
                if (commonX.currentActivity == activity && responseWrapper.data != null) {//当前activity没变化才更新界面，不然可能在界面切换了
                    if (isNeedHideErrorPage) activity.hideErrorPage()
                    // RefreshAction builds this with T set to ProductData, which the cast relies
                    // on. The items go into both the adapter and goodList, and each is cleared
                    // first, so both hold the same items.
                    val data = responseWrapper.data!! as ProductData
                   refreshAction.fragment.run {
                       superSearchRecyclerAdapter.run {
                            clear()
                            addAll(data.items)
                        }

                        next = data.next
                       goodList.clear()
                       goodList.addAll(data.items)
                        (refreshAction.fragment.requireActivity() as MagicBaseActivity).run {
                            // The portal request is chained only after the item list is refilled.
                            // It starts only when the response passed the status, data and
                            // current-activity checks.
                            refreshAction.fragment.api.getPortal().subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(
                                     HomeTabOnePortalGuard<PortalData>(
                                        this,
                                        true,
                                        true,
                                        refresh = this@RefreshSuccessAction
                                    )
                                )
                                .subscribe(
                                     PortalResponseAction<PortalData>(
                                        this,
                                        true,
                                        true,
                                        parent = this@RefreshSuccessAction
                                    ),
                                     RefreshSuccessErrorAction<PortalData>(
                                        this,
                                        true,
                                        true,
                                        successAction = this@RefreshSuccessAction
                                    )
                                )
                                .addInList(subscriptionList)
                        }
                    }
                }
            } else {
               // On status false only the message toast runs, and only when isShowToast is set;
               // the spinner still stops after this branch.
               if (isShowToast) {
                    ToastUtil.toast(responseWrapper.message,activity)
                }
            }
        }
        // This runs right after the portal request is started, not when it finishes, so the
        // spinner stops before the portal data arrives.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
    }

    /**
     * Applies the same guest, status and activity checks as call to a MaterialType response. all
     * is copied to the fragment, the tags are rebuilt with the 全部 entry at index 0, and getList
     * loads the list for the resulting materialID.
     */
    private fun callForTask(t: ResponseWrapper<out T>, task: RefreshTask) {
        val thisActivity = activity
        // Guest responses go to re-login and return early, after stopping the refresh indicator.
        // HomeActivity stays open and every other activity is finished.
        if (t.is_guest){
            ToastUtil.toast(t.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            MagicBus.post(ActionStopRefresh())
            thisActivity.findViewById<View>(R.id.refresh_layout)
                ?.run { (this as? SwipeRefreshLayout)?.isRefreshing = false }
            return
        }
        if (t.status) {
            if (t.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity && t.data != null) {
                if (isNeedHideErrorPage==true) thisActivity.hideErrorPage()
                //如果当前页面还是预期的页面的话，执行与当前页面相关的逻辑

                val type=t.data as  MaterialType
                task.fragment.all=type.all
                task.fragment.tagListMutable.clear()
                // The id 0 entry always sits at index 0, so the fallback to position 0 and
                // materialID 0 picks it. Example: with 4 server items the list has 5 entries, so a
                // saved currentPosition of 5 is out of range and becomes 0.
                task.fragment.tagListMutable.add(MaterialType.Item(0,"全部",false))
                task.fragment.tagListMutable.addAll(type.items)
                task.fragment.tagListMutable.forEach {
                    it.select=false
                }
                // A selected tag that is no longer in the rebuilt list falls back to "全部", whose
                // list is then loaded.
                if (task.fragment.currentPosition !in task.fragment.tagListMutable.indices) {
                    task.fragment.currentPosition = 0
                    task.fragment.materialID = 0
                }
                task.fragment.tagListMutable[task.fragment.currentPosition].select=true
                // distinct() returns a new list that keeps the first of any equal items. That
                // copy, not tagListMutable, is what goes to the adapter.
                task.fragment.tagList=task.fragment.tagListMutable.distinct()
                task.fragment.initAdapter(task.fragment.tagList)
               // getList runs only after the adapter has the tags. On status false or null data it
               // is not called, and the old list stays.
               task.fragment.getList()

            }
        } else {
            if (isShowToast) ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // Reached on success and on failure, but not on the guest branch, which stops the spinner
        // itself before returning.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.refresh_layout)
            ?.run { (this as? SwipeRefreshLayout)?.isRefreshing = false }
    }
}
