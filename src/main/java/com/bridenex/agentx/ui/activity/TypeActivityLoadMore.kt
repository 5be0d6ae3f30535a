/*
 * Loads the next page of products for a TypeActivity each time it is invoked. The activity's
 * position picks the API call, and the request carries the activity's filter state and its `next`
 * cursor. The request runs on the IO scheduler and its result comes back on the main thread, where
 * LoadMoreAction runs through doOnNext before the subscriber below. Guest responses send the user
 * to re-login; successful ones move the cursor forward and append items; a failed status or an
 * error pauses further loading.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.data_transfer_object.ProductData
import android.util.Log

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Implements () -> Unit, so an instance can be handed over wherever a plain callback is expected,
 * and each invocation starts one request.
 */
class TypeActivityLoadMore(private val activity: TypeActivity) : () -> Unit {
    override fun invoke() {
        loadMore()
    }

    private fun loadMore() {
        activity._loading=false
        // Positions 1 and -3 call their own endpoints with a fixed first argument of 1. Position
        // -1 and every other value share getDtkItemsType, which also takes cid and classify; sort
        // is always sent as its string form.
        val response = when(activity.position) {
           1-> activity.api.getTaoqianggou(1,activity.has_coupon,activity.only_tmall,activity.sort.toString(),activity.next)
           -1-> activity.api.getDtkItemsType(activity.cid,activity.classify,activity.has_coupon,activity.only_tmall,activity.sort.toString(),activity.next)
           -3-> activity.api.getJuhuasuan(1,activity.has_coupon,activity.only_tmall,activity.sort.toString(),activity.next)
            else-> activity.api.getDtkItemsType(activity.cid,activity.classify,activity.has_coupon,activity.only_tmall,activity.sort.toString(),activity.next)
        }
        // Because results are observed on the main thread, the callbacks below can touch views and
        // the adapter directly.
        val subscription = response
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(LoadMoreAction<ProductData>(activity,this))
                .subscribe( Action1 {
                    // A guest response first shows a toast, but only for that one exact message.
                    // It then records the activity in commonX.loginForwardActivity and opens the
                    // re-login screen with action "logout".
                    if(it.is_guest()){
                        if(it.message=="此账号已在其他设备登录"){
                            activity.toast(it.message)
                        }
                        commonX.loginForwardActivity = activity
                        activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        // The current screen is closed unless it is a HomeActivity.
                        if((activity as MagicBaseActivity) !is HomeActivity){ activity.finish()}
                    }
                    else{
                        val status = it.status
                        if (status) {
                            val data=it.data
                            if(data==null){
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess","已成功解析data——$data")
                            // If another screen has become current, or data is null, the page is
                            // dropped and the cursor stays where it was.
                            if(commonX.currentActivity==activity && data!=null){
                                // The response's cursor replaces the old one, so the next
                                // invocation continues from here. Items are appended rather than
                                // replacing what is there, so pages add up.
                                activity.next=data!!.next
                                activity.adapter.addAll(data!!.items)
                                activity.checkXinJiang(data!!.items.toMutableList(),true)
                            }
                        } else {
                            activity.toast(it.message)
                            // Load-more is paused after a failed status, so the adapter stops
                            // asking for pages.
                            activity.adapter.pauseMore()
                        }
                        // The refresh indicators and the progress dialog are cleared after success
                        // or a failed status, but not in the guest branch.
                        MagicBus.post(ActionStopRefresh())
                    activity.findViewById<android.view.View?>(R.id.recyler_task_day)?.let { (it as? SwipeRefreshLayout)?.isRefreshing = false }
                    ProgressView.dismissProgress()
                    }
                }, Action1 {
                    // Every error first stops the indicators and pauses load-more, whatever its
                    // message.
                    MagicBus.post(ActionHttpError())
                    //刷新停止
                    activity.findViewById<android.view.View?>(R.id.recyler_task_day)?.let { (it as? SwipeRefreshLayout)?.isRefreshing = false }
                    ProgressView.dismissProgress()
                    activity.adapter.pauseMore()
                    // An error with this one message skips every toast.
                    if (it.message!="当前界面已改变"){
                        when{
                            // Any host-resolution failure shows the network toast and returns, so
                            // the closing NLog call is skipped for it.
                            it.message?.contains("Unable to resolve host") == true->{
                                activity.toast("网络不顺畅，请稍后重试")
                                return@Action1
                            }
                            it.message=="Unable to resolve host \"api.app.example\": No address associated with hostname" -> {
                                activity.toast("网络不顺畅，请稍后重试")
                            }
                            it.message=="当前界面已改变"->{/*找不到Activity了，就不弹出提醒了*/}
                            else->{
                                activity.toast("网络不顺畅，请稍后重试")
                                Log.e("网络故障",it.message.toString())
                            }
                        }
                    }
                    NLog.e("okhttp_big_error",""+it.message+"——原因："+it.cause)
                })
        // The subscription is stored in the activity's subscriptionList together with its other
        // subscriptions.
        subscription.addInList(activity.subscriptionList)
    }
}
