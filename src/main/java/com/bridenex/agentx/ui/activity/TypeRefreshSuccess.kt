/*
 * Handles the response of a refresh request for the type screen, as an Action1 callback. Guest
 * responses redirect to re-login. A successful response, when the activity is still current,
 * replaces the list contents and the cursor through refresh.typeActivity. Every non-guest response
 * stops the refresh indicators and dismisses the progress dialog.
 */
package com.bridenex.agentx.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

    //ativity界面有效额正常的处理
    class TypeRefreshSuccess<T : Any>(private val activity: MagicBaseActivity, private val refresh: TypeActivityRefresh) : Action1<ResponseWrapper<T>> {
        /**
         * The guest branch behaves the same as the load-more path: it shows a toast for one
         * message, stores the forward activity and opens re-login.
         */
        override fun call(it: ResponseWrapper<T>) {
            if(it.is_guest()){
                if(it.message=="此账号已在其他设备登录"){
                    activity.toast(it.message)
                }

                commonX.loginForwardActivity = activity
                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity stays open; any other activity is finished.
                if(activity !is HomeActivity){ activity.finish()}
            }
            else{
                val status = it.status
                if (status) {
                    val data=it.data
                    if(data==null){
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess","已成功解析data——$data")
                    // Responses that arrive after another screen has become current are ignored.
                    // The data is cast to ProductData whatever T is.
                    if(commonX.currentActivity== activity && data!=null){
                        val dataN=data!! as ProductData

                        // The cursor is reset from this response so later load-more calls continue
                        // from this page. The adapter is cleared before addAll so no older pages
                        // remain, and refreshCount is bumped so their pending delivery checks are
                        // dropped.
                        refresh.typeActivity.next=dataN.next
                        refresh.typeActivity.refreshCount++
                        refresh.typeActivity.adapter.clear()
                        refresh.typeActivity.adapter.addAll(dataN.items)
                        // goodList is cleared after the new items are checked.
                        refresh.typeActivity.checkXinJiang(dataN.items.toMutableList(),true)
                        refresh.typeActivity.goodList.clear()
                        // refresh_layout is looked up with find, which expects the view to exist.
                        // The later findViewById call tolerates its absence.
                        activity.find<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing=false
                    }
                } else {
                    // A failed status only shows a toast here; unlike the load-more path, it does
                    // not pause loading.
                    activity.toast(it.message)
                }
                // ActionStopRefresh is posted for every non-guest response.
                MagicBus.post(ActionStopRefresh())
                activity.findViewById<android.view.View?>(R.id.refresh_layout)?.let { (it as? SwipeRefreshLayout)?.isRefreshing = false }
                ProgressView.dismissProgress()
            }
        }
    }
