/*
 * Handles the shareable-groups response. Guests are sent to the re-login screen. On success, while
 * the activity is still current, it stores the groups on the fragment and starts a shareTemplate
 * request; that request's callbacks receive this action. On failure it shows the server message.
 * Progress and refresh indicators are then cleared.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//通过消息事件提供带有订阅参数和观察事件的code供处理
class WxGroupFragmentShareGroupsAction<T>(
    private val thisActivity: BaseActivity,
    private val fragment: WxGroupFragment
) : Action1<ResponseWrapper<out T>> {
    /**
     * A guest response returns early and skips the cleanup at the bottom.
     */
    override fun call(wrapper: ResponseWrapper<out T>) {
        wrapper.let { wrapper_ ->
            if (wrapper_.is_guest) {
                if (wrapper_.message == "此账号已在其他设备登录") {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText(wrapper_.message)
                        show()
                    }
                }
                commonX.loginForwardActivity = thisActivity
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return
            }
            if(wrapper_.status) {
                if (wrapper_.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${wrapper_.data}")
                // Groups are stored and the template request started only while this activity is
                // current; null data or null groups leave an empty mutable list.
                if (commonX.currentActivity == thisActivity) {
                    //如果当前界面未被销毁就进行后续处理
                    fragment.shareableGroups = (wrapper_.data as ShareableGroupsData?)?.groups?.toMutableList() ?: mutableListOf()

                    // The follow-up callbacks and the subscription list use the fragment's host
                    // activity, not thisActivity; requireActivity throws if the fragment is
                    // detached.
                    val activity = fragment.requireActivity() as BaseActivity
                    // shareTemplate subscribes on the IO scheduler and is observed on the main
                    // thread; for each item, doOnNext runs before the onNext subscriber, and
                    // errors go to the OnError handler.
                    val subscription = fragment.api.shareTemplate
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(WxGroupFragmentShareGroupsDoOnNext(activity, this@WxGroupFragmentShareGroupsAction))
                            .subscribe(
                                WxGroupFragmentShareGroupsOnNext(activity, this@WxGroupFragmentShareGroupsAction),
                                WxGroupFragmentShareGroupsOnError(activity, this@WxGroupFragmentShareGroupsAction))
                    // Keeps the subscription in the host activity's subscriptionList.
                    addInList(subscription, activity.subscriptionList)
                }
            }else {
                // This uses the same one-time toast suppression as the success path: the flag is
                // reset instead of showing the message.
                if (thisActivity.let { it is SuperSearchActivity && it.isSearch } || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText(wrapper_.message)
                        show()
                    }
                }
                if (commonX.currentActivity == thisActivity) {
                    //如果当前界面未被销毁就进行后续处理
                }
            }
            // This runs as soon as the template request has started, not when it finishes, so the
            // progress dialog is hidden before shareTemplate responds.
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            //停止刷新
            (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }
}
