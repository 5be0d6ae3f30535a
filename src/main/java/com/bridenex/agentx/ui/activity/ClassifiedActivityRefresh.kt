/*
 * Reloads the first page of classified goods for a ClassifiedActivity when invoked as a function.
 * It turns the refresh indicator on and requests page 1, choosing the API call by whether
 * NetSource.token is empty. The request runs on the IO scheduler and its result is handled on the
 * main thread. A guest response sends the user to relogin, while success resets the owner's next
 * cursor, clears the adapter and passes the items to checkXinJiang with true. Non-guest results
 * and errors turn refresh indicators off and dismiss the progress view, and the subscription joins
 * the owner's subscriptionList.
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

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class ClassifiedActivityRefresh(private val owner: ClassifiedActivity) : () -> Unit {
  override fun invoke() {
    // This looks up refresh_layout through the agentx R class, while the handlers below look up
    // recyler_task_day through the other R with a safe cast, so that later reset does nothing
    // unless that view is a SwipeRefreshLayout.
    owner.findViewById<SwipeRefreshLayout>(com.bridenex.agentx.R.id.refresh_layout).isRefreshing = true
    owner.set_loading(false)
    val observable =
        if (NetSource.token.isEmpty())
          // The page argument is fixed at 1 whatever owner.next holds, so a refresh always
          // restarts from the first page.
          owner.api.getClassifiedGoodsDataV2(owner.classify, 1, owner.sort, owner.has_coupon)
        else
          owner.api.getClassifiedGoodsData(owner.classify, 1, owner.sort, owner.has_coupon)

    val sp = observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext {
          // A changed current activity turns the response into an error carrying the marker
          // message that the error handler ignores.
          if (commonX.currentActivity == owner) {
          } else {
            throw  Throwable("当前界面已改变")
          }
        }
        .subscribe({
          when {
            it.is_guest() -> {
              // 会话失效，跳转重新登录
              if (it.message == "此账号已在其他设备登录") {
                owner.toast(it.message)
              }
              commonX.loginForwardActivity = owner
              AnkoInternals.internalStartActivity(owner, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
              // A HomeActivity owner stays open after starting relogin; any other owner is
              // finished, and the return skips the cleanup below.
              if (owner !is HomeActivity) owner.finish()
              return@subscribe
            }
            it.status -> {
              if (it.data == null) NLog.e("okhttp:data is null")
              NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
              if (commonX.currentActivity == owner) {
                val data = it.data!! as ClassifiedGoodsListData
                // Replacing next with the first page's cursor makes a later load-more continue
                // from this page instead of the previous cursor.
                owner.next = data.next
                // Clearing first leaves the adapter holding only the freshly loaded page.
                owner.adapter.clear()
                owner.checkXinJiang(data.items.toMutableList(), true)
              }
            }
            else -> {
              owner.toast(it.message)
              if (commonX.currentActivity == owner) {
              }
            }
          }
          // This is reached after both success and a false status, but not after a guest response.
          MagicBus.post(ActionStopRefresh())
          (owner.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
          ProgressView.dismissProgress()
        }, {
          MagicBus.post(ActionHttpError())
          (owner.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false

          ProgressView.dismissProgress()
          // Any message containing the host-resolution text is caught by the substring test first;
          // the screen-changed marker shows nothing, and every other message shows the network
          // toast and is written to Log.e.
          when {
            it.message?.contains("Unable to resolve host") == true -> {
              owner.toast("网络不顺畅，请稍后重试")
            }
            else -> when (it.message) {
              "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> {
                owner.toast("网络不顺畅，请稍后重试")
              }
              "当前界面已改变" -> {
              }
              else -> {
                owner.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", it.message)
              }
            }
          }
          NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
        })
    sp.addInList(owner.subscriptionList)
  }
}
