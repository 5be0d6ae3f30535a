/*
 * Loads the shareable group list for a WxGroupFragment once, when the fragment is ready, visible
 * and not yet loaded, and then chains a share-template request. The group response passes a guard
 * step before the subscriber: a guest response sends the user to re-login, while a successful
 * response with data, received while the same activity is still current, stores the groups and
 * starts the template request. For every non-guest response and every error, the home refresh
 * indicator is stopped, with a bus event posted for each case. Both subscriptions are added to the
 * activity's subscriptionList.
 */
package com.priremex.app.ui.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Implements Function0 so it can be called with no arguments wherever a plain callback is
 * expected.
 */
class ShareableGroupsLoader(private val fragment: WxGroupFragment) : Function0<Unit> {

    override fun invoke() {
        // 只有在准备就绪,可见,并且没有初始化数据的情况下,进行初始化
        if (!(fragment.isReady && fragment.userVisibleHint && !fragment.isLoaded))
            return

        // Set before the request is issued, so a repeated call while the request is in flight
        // returns at the check above.
        fragment.isLoaded = true // 设置为已加载,这样就不会多加载一次

        val thisActivity = fragment.requireActivity() as MagicBaseActivity

        // The network call runs on the io scheduler and results arrive on the main thread, where
        // the guard runs before the subscriber.
        fragment.api
                .shareableGroupsList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(WxGroupFragment.ShareableGroupsGuard<ShareableGroupsData>(thisActivity, true, false, fragment))
                .subscribe(
                        object : Action1<ResponseWrapper<ShareableGroupsData>> {
                            override fun call(wrapper: ResponseWrapper<ShareableGroupsData>) {
                                // Guest branch: the activity is remembered as the login forwarder,
                                // re-login opens with action "logout", and any activity other than
                                // HomeActivity is finished; returning here skips the refresh stop
                                // below.
                                if (wrapper.is_guest) {
                                    ToastUtil.toast(wrapper.message, thisActivity)
                                    commonX.loginForwardActivity = thisActivity
                                    AnkoInternals.internalStartActivity(
                                            thisActivity,
                                            YuFaDanReLoginActivity::class.java,
                                            arrayOf("action" to "logout")
                                    )
                                    if (thisActivity !is HomeActivity) thisActivity.finish()
                                    return
                                }

                                if (wrapper.status) {
                                    if (wrapper.data == null) NLog.e("okhttp:data is null")
                                    // The response is applied only when this activity is still the
                                    // current one; otherwise it is dropped, but refreshing still
                                    // stops.
                                    val canUpdate = thisActivity == commonX.currentActivity
                                    if (canUpdate && wrapper.data != null) {
                                        if (wrapper.status && canUpdate) thisActivity.hideErrorPage()

                                        val data = wrapper.data!!
                                        // A null group list becomes an empty list, so the fragment
                                        // always holds a non-null list.
                                        fragment.shareableGroups = data.groups?.toMutableList() ?: mutableListOf()

                                        val templateActivity = fragment.requireActivity() as MagicBaseActivity
                                        // The template request starts only after the groups are
                                        // stored; each of its handlers gets its own
                                        // ShareTemplateRequest for the fragment.
                                        fragment
                                                .api
                                                .shareTemplate
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doOnNext(WxGroupFragment.ShareTemplateCheck<APIs.ShareTemplateData>(templateActivity, true, false, WxGroupFragment.ShareTemplateRequest(fragment)))
                                                .subscribe(
                                                        WxGroupFragment.ShareTemplateSuccess<APIs.ShareTemplateData>(templateActivity, true, false, WxGroupFragment.ShareTemplateRequest(fragment)),
                                                        WxGroupFragment.ShareTemplateError<APIs.ShareTemplateData>(templateActivity, true, false, WxGroupFragment.ShareTemplateRequest(fragment))
                                                )
                                                .addInList(templateActivity.subscriptionList)
                                    }
                                } else {
                                    if (false) ToastUtil.toast(wrapper.message, thisActivity)
                                }
                                // Reached for both successful and unsuccessful non-guest
                                // responses.
                                MagicBus.post(ActionStopRefresh())
                                (thisActivity.findViewById<View>(R.id.srl_home) as? SwipeRefreshLayout)?.isRefreshing = false
                            }
                        }, object : Action1<Throwable> {
                    // The error path posts ActionHttpError and clears the refresh indicator before
                    // any message handling.
                    override fun call(e: Throwable) {
                        MagicBus.post(ActionHttpError())
                        (thisActivity.findViewById<View>(R.id.srl_home) as? SwipeRefreshLayout)?.isRefreshing = false
                        // An error carrying exactly this message returns right after the refresh
                        // indicator is cleared, without logging.
                        if (e.message == "当前界面已改变") return
                        // A null message falls back to the net_error string.
                        val errorMsg = e.message ?: thisActivity.getString(R.string.net_error)

                        Log.e("11111111", errorMsg)
                        if (false) ToastUtil.toast(errorMsg, thisActivity)
                    }
                }).addInList(thisActivity.subscriptionList)
    }
}
