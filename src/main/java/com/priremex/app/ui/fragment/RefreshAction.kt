/*
 * Builds pull-to-refresh requests for two home fragments and wires each Rx chain the same way: the
 * request runs on the io scheduler, results return on the main thread, a guard step checks the
 * response before the handlers, and the subscription joins the activity's subscriptionList. On the
 * item path the handlers are separate objects that share one reNewData reference and reach the
 * fragment through this action. The material path inlines these steps and nests the list request
 * in the type request's success branch, so the list loads only once the types arrive.
 */
package com.priremex.app.ui.fragment

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.MaterialType
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Refresh callback for the home tab. Invoking it reloads the item list and then, on success, the
 * portal data.
 * For a MaterialTabFragment it loads the material types, then the material list.
 */
internal class RefreshAction (private val host: Fragment): () -> Unit{
        /**
         * The cast runs again on every read, so it throws ClassCastException for a host that is
         * not a HomeTabOneFragment. invoke only reaches doRefresh after the MaterialTabFragment
         * case has returned, and RefreshSuccessAction reaches the fragment through this property.
         */
        val fragment: HomeTabOneFragment get() = host as HomeTabOneFragment

        /**
         * Chooses the path by the host's runtime type: a MaterialTabFragment takes refreshMaterial
         * and returns, and any other host goes to doRefresh.
         */
        override fun invoke() {
           if (host is MaterialTabFragment) {
               refreshMaterial(host)
               return
           }
           doRefresh()
        }

        /**
         * The guard and both handlers are built with hide-error-page and show-toast set to true.
         * Each is given this action and one shared reNewData ref that starts empty. Nothing here
         * stops the spinner; the handlers do that once a response or failure arrives.
         */
        fun doRefresh() {
            fragment.set_loading(false)
            val reNewData = Ref.ObjectRef<Any?>()
            //首页数据刷新总访问
            fragment.api.getDtkItemsHome("","1") .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                     HomeTabOneRefreshGuard<ProductData>(
                        fragment.requireActivity() as MagicBaseActivity,
                        true,
                        true,
                        refresh = this@RefreshAction,
                        reNewData = reNewData
                    )
                )
                .subscribe(
                     RefreshSuccessAction<ProductData>(
                        fragment.requireActivity() as MagicBaseActivity,
                        true,
                        true,
                        refreshAction = this@RefreshAction,
                        reNewData = reNewData
                    ),
                     RefreshErrorAction<ProductData>(
                        fragment.requireActivity() as MagicBaseActivity,
                        true,
                        true,
                        refreshAction = this@RefreshAction,
                        reNewData = reNewData
                    )
                )
                .addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)
        }

    /**
     * isLoaded is set before any request is made, so a second invoke while a load is in flight, or
     * after it ends, does nothing until isLoaded is false again. The spinner is turned on here and
     * turned off on every exit of both nested requests, including the guest and error branches.
     */
    private fun refreshMaterial(fragment: MaterialTabFragment) {
        fragment.set_loading(false)
        // All three conditions must be clear to load. For example, isReady true, userVisibleHint
        // true and isLoaded false proceed, while a hidden or already loaded fragment skips the
        // load.
        if (!fragment.isReady || !fragment.userVisibleHint || fragment.isLoaded) {

        } else {
            fragment.isLoaded = true

            fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true

            // Both requests hide the error page and show toasts
            val isNeedHideErrorPage = true
            val isShowToast = true

            // Types are requested first because the list request below reads materialID, which may
            // be reset to 0 while the type response is handled.
            val observable=fragment.api.getMaterialType()
            val activity= fragment.activity!! as MagicBaseActivity
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //这里在生命更新之前，有效防止了 应用切换到了其他界面，还刷新本界面的数据 ，造成的 数据错乱，
                //(由于网络分段传输到分段接收之间，可能 界面发生了改变)，但获取响应时最新的界面，此时就会错乱)
                .doOnNext { if(commonX.currentActivity!=activity)throw Throwable("当前界面已改变") }
                .subscribe({
                    // A guest response starts re-login with action=logout, stops the spinner and
                    // returns early.
                    if(it.is_guest){//游客试看 被登出
                        ToastUtil.toast(it.message,activity)
                        // The current activity is recorded as the login forward target before the
                        // re-login screen starts with action=logout as an extra. HomeActivity is
                        // left open and any other activity is finished.
                        commonX.setLoginForwardActivity(activity)
                        AnkoInternals.internalStartActivity(activity,YuFaDanReLoginActivity::class.java,arrayOf("action" to "logout"))
                        if(activity !is HomeActivity) activity.finish()
                        MagicBus.post(ActionStopRefresh())
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.run { isRefreshing=false }
                        return@subscribe
                    }
                    // Status true with null data only logs. The tag list and the list request are
                    // skipped, but the spinner still stops after this branch.
                    if (it.status) {
                        if(it.data == null)NLog.e("okhttp:data is null")
                        if(commonX.currentActivity==activity && it.data != null) {
                            if (isNeedHideErrorPage) activity.hideErrorPage()
                            val data = it.data!!
                            // The tag list is rebuilt from scratch: a local item with id 0
                            // labelled 全部 always comes first, then the server items. All items are
                            // deselected, so only the one at currentPosition ends up selected.
                            fragment.tagListMutable.clear()
                            fragment.tagListMutable.add(MaterialType.Item(0,"全部",false))
                            fragment.tagListMutable.addAll(data.items)
                            fragment.tagListMutable.forEach {
                                it.select = false
                            }
                            // A selected tag that is no longer in the rebuilt list falls back to
                            // "全部", whose list is then loaded. Selection is set before distinct()
                            // runs.
                            if (fragment.currentPosition !in fragment.tagListMutable.indices) {
                                // Example: currentPosition 3 with two server items gives a list of
                                // size 3, indices 0 to 2. The position therefore drops to 0, and
                                // materialID 0 makes the list request ask for the 全部 entry.
                                fragment.currentPosition = 0
                                fragment.materialID = 0
                            }
                            fragment.tagListMutable[fragment.currentPosition].select=true
                            fragment.tagList = fragment.tagListMutable.distinct()

                            fragment.initAdapter(fragment.tagList)

                            // The list request uses materialID as left by the fallback above. It
                            // is made only after a successful type response that passed the
                            // activity checks.
                            fragment.api.getMaterialList(fragment.materialID).let {observable ->
                                val activity = fragment.activity!! as MagicBaseActivity
                                observable.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    //这里在生命更新之前，有效防止了 应用切换到了其他界面，还刷新本界面的数据 ，造成的 数据错乱，
                                    //(由于网络分段传输到分段接收之间，可能 界面发生了改变)，但获取响应时最新的界面，此时就会错乱)
                                    .doOnNext { if(commonX.currentActivity!=activity)throw Throwable("当前界面已改变") }
                                    .subscribe({
                                        if(it.is_guest){//游客试看 被登出
                                            ToastUtil.toast(it.message,activity)
                                            commonX.setLoginForwardActivity(activity)
                                            AnkoInternals.internalStartActivity(activity,YuFaDanReLoginActivity::class.java,arrayOf("action" to "logout"))
                                            if(activity !is HomeActivity) activity.finish()
                                            MagicBus.post(ActionStopRefresh())
                                            (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.run { isRefreshing=false }
                                            return@subscribe
                                        }
                                        if (it.status) {
                                            if(it.data == null)NLog.e("okhttp:data is null")
                                            if(commonX.currentActivity==activity) {
                                                if(isNeedHideErrorPage) activity.hideErrorPage()
                                                it.data.also { data ->
                                                    if (data != null) {
                                                        // next is copied from the response, and the adapter
                                                        // is cleared before addAll, so a refresh replaces
                                                        // the list instead of appending to it.
                                                        fragment.next = data.next
                                                        fragment.materialTabRecyclerAdapter.clear()
                                                        fragment.materialTabRecyclerAdapter.addAll(data.items)
                                                        // An empty result shows ll_empty and a non-empty one
                                                        // hides it. For example, zero items makes
                                                        // allData.isEmpty() true and sets ll_empty to
                                                        // VISIBLE.
                                                        if(fragment.materialTabRecyclerAdapter.allData.isEmpty()) {
                                                            fragment.materialTabRecyclerAdapter.clear()
                                                            fragment.view!!.findViewById<View>(R.id.ll_empty).visibility = View.VISIBLE
                                                        }else{
                                                            fragment.view!!.findViewById<View>(R.id.ll_empty).visibility = View.GONE
                                                        }

                                                    }
                                                }
                                            }
                                        } else {//联网 网页错误 （5xx  404），或逻辑错误
                                            if (isShowToast)
                                                ToastUtil.toast(it.message,activity)
                                            if(commonX.currentActivity==activity) {
                                            }
                                        }
                                        // Reached after success, after status false and after null
                                        // data, but not after the guest branch, which stops the
                                        // spinner itself before returning.
                                        MagicBus.post(ActionStopRefresh())
                                        //同样，这里veiw 也会出空,所以也对其进行了 判空
                                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.run { isRefreshing=false } //加载完毕，刷新 完成，界面不再刷新
                                    },{

                                        //无网 发生在这里
                                        MagicBus.post(ActionHttpError())
                                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.run { isRefreshing=false } //加载完毕，刷新 完成，界面不再刷新
                                        /**
                                         * 这个判断 ，可有效防止 ,接收网络传来的响应时，由于生命周期的活动，当前页面已不是原来界面 引起的 队列数据错乱
                                         * */
                                        if(it.message!="当前界面已改变"){
                                            val error=it.message?:activity.getString(R.string.net_error)
                                            Log.e("11111111",error)
                                            if(isShowToast)
                                                ToastUtil.toast(error,activity)
                                        }
                                    }).addInList(activity.subscriptionList)
                            }
                        }
                    } else {//联网 网页错误 （5xx  404），或逻辑错误

                        // A failed type response never starts the list request; only this toast
                        // shows, and the spinner stops below.
                        if (isShowToast)
                            ToastUtil.toast(it.message,activity)
                        if(commonX.currentActivity==activity) {
                        }
                    }
                    // This runs as soon as the type response is handled. On success the spinner
                    // therefore turns off while the list request started above is still running,
                    // and the list handler stops it again.
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.run { isRefreshing=false } //加载完毕，刷新 完成，界面不再刷新
                },{

                    //无网 发生在这里
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.run { isRefreshing=false } //加载完毕，刷新 完成，界面不再刷新
                    /**
                     * 这个判断 ，可有效防止 ,接收网络传来的响应时，由于生命周期的活动，当前页面已不是原来界面 引起的 队列数据错乱
                     * */
                    if(it.message!="当前界面已改变"){
                        // A failure of the type request skips the list request altogether. The
                        // toast uses the throwable's message, or the net_error string when it has
                        // none.
                        val error=it.message?:activity.getString(R.string.net_error)
                        Log.e("11111111",error)
                        if(isShowToast)
                            ToastUtil.toast(error,activity)
                    }
                }).addInList(activity.subscriptionList)
        }
    }
}
