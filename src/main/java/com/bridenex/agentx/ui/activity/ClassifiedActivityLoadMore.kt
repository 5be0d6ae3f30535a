/*
 * Fetches the next page of classified goods for a ClassifiedActivity each time this object is
 * invoked as a function. When the owner's next cursor is nonzero, it picks one of two API calls
 * depending on whether NetSource.token is empty, runs the request on the IO scheduler and handles
 * the response on the main thread. A guest response sends the user to the relogin screen. A
 * successful response stores the new cursor and appends the items through checkXinJiang with
 * false. The subscription is added to the owner's subscriptionList.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ClassifiedGoodsListData
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

internal class ClassifiedActivityLoadMore(private val owner: ClassifiedActivity) : () -> Unit {
  override fun invoke() {
    // A cursor of 0L means no request is made; the adapter only receives an empty list.
    if (owner.next == 0L) {
      owner.adapter.addAll(emptyList())
    } else {
      owner.set_loading(false)
      val observable =
          if (NetSource.token.isEmpty())
            // The V2 endpoint is used when no token is held; both calls take the same classify,
            // cursor, sort and coupon arguments.
            owner.api.getClassifiedGoodsDataV2(owner.classify, owner.next, owner.sort, owner.has_coupon)
          else
            owner.api.getClassifiedGoodsData(owner.classify, owner.next, owner.sort, owner.has_coupon)
      val sp = observable.subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnNext {
            // If another activity has become current before the response arrives, throwing here
            // sends the stream to the error handler, which matches this message and shows no
            // toast.
            if (commonX.currentActivity != owner) {
              throw Throwable("当前界面已改变")
            }
          }
          .subscribe({
            when {
              it.is_guest() -> {
                // 会话失效，跳转重新登录
                if (it.message == "此账号已在其他设备登录") {
                  owner.toast(it.message)
                }
                // The early return below skips stopping the refresh indicators and dismissing the
                // progress view.
                commonX.loginForwardActivity = owner
                AnkoInternals.internalStartActivity(owner, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // A HomeActivity owner stays open; any other owner is finished.
                if (owner !is HomeActivity) owner.finish()
                return@subscribe
              }
              it.status -> {
                if (it.data == null) NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                if (commonX.currentActivity == owner) {
                  val data = it.data!! as ClassifiedGoodsListData
                  // Storing next makes the following invoke request the next page, and a returned
                  // 0 stops further requests.
                  owner.next = data.next
                  // Unlike refresh, the adapter is not cleared here, and false is passed instead
                  // of true.
                  owner.checkXinJiang(data.items.toMutableList(), false)
                }
              }
              else -> {
                owner.toast(it.message)
              }
            }
            MagicBus.post(ActionStopRefresh())
            (owner.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
            ProgressView.dismissProgress()
          }, {
            MagicBus.post(ActionHttpError())
            (owner.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
            ProgressView.dismissProgress()
            // A host-resolution failure and a generic error show the same toast, but only the
            // generic case writes to Log.e; the screen-changed message is silent.
            when {
              it.message?.contains("Unable to resolve host") == true -> {
                owner.toast("网络不顺畅，请稍后重试")
              }
              it.message == "当前界面已改变" -> {
              }
              else -> {
                owner.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", it.message)
              }
            }
            NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
          })
      sp.addInList(owner.subscriptionList)
    }
  }
}
