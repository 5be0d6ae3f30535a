/*
 * Handles the profile response in the refresh chain. A guest response opens re-login, and a
 * failure may toast the server message. A success on the still-current activity stores the MeData
 * in state and then requests the business type list on an IO thread, observing on the main thread.
 * In that request, Lambda1 checks the screen in doOnNext, then Lambda2 binds the result or Lambda3
 * handles errors, and the subscription is added to the activity's subscriptionList. Every branch
 * ends by posting ActionStopRefresh and clearing the swipeRefresh spinner.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.BussinessTypeData
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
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

/**
 * 处理个人数据请求结果，并请求商业种类列表
 */
class BusinessArticleFragmentRefreshAction5<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    val refresh1: BusinessArticleFragmentRefresh1
) : Action1<ResponseWrapper<out T>> {
    override fun call(map: ResponseWrapper<out T>) {
        // refresh1 supplies the fragment whose api is called here and whose tabs and lists Lambda2
        // later rebuilds.
        val fragment = refresh1.fragment
        // A guest response opens re-login; HomeActivity stays open and any other screen is
        // finished. Success, failure and guest responses all fall through to stop the refresh
        // view. On success the spinner stops here while the type request is still running.
        if (map.is_guest()) {//重新登录
            ToastUtil.toast(map.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            // The re-login screen starts with the extra action set to logout;
            // commonX.loginForwardActivity was set to this activity just before.
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (map.status) {
            //成功请求的数据为空
            if (map.data == null) {
                // Only logged: a successful response with null data skips the block below but
                // still stops the refresh.
                NLog.e("okhttp:data is null")
            }
            //当前界面未改变时才处理数据
            if (commonX.currentActivity == thisActivity && map.data != null) {
                // Reached only while this activity is still current and data is non-null, so a
                // late result is dropped and no type request starts.
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // This cast is unchecked against T, so a payload that is not MeData throws
                // ClassCastException here, before state is touched.
                val responseData = map.data!! as MeData
                //成功请求的 responseData 数据保存起来
                state.meData = responseData
                // The fragment's host activity, not thisActivity, is passed to the follow-up
                // actions, so their screen check and spinner lookup use it; requireActivity throws
                // IllegalStateException if the fragment is detached.
                val activity = fragment.requireActivity() as MagicBaseActivity
                //取得数据的后续网络请求
                fragment.api.getBussinessType() //获取商业种类列表
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(
                        //界面检查
                        BusinessArticleFragmentRefreshAction5Lambda1<BussinessTypeData>(
                            activity,
                            true,
                            true,
                            this@BusinessArticleFragmentRefreshAction5
                        )
                    )
                    .subscribe(
                        //取得数据的后续网络请求 绑定数据
                        BusinessArticleFragmentRefreshAction5Lambda2<BussinessTypeData>(
                            activity,
                            true,
                            true,
                            this@BusinessArticleFragmentRefreshAction5
                        ),
                        //取得数据的后续网络请求 异常、出错、错误
                        BusinessArticleFragmentRefreshAction5Lambda3<BussinessTypeData>(
                            activity,
                            true,
                            true,
                            this@BusinessArticleFragmentRefreshAction5
                        )
                    )
                    .addInList(activity.subscriptionList)
            }
        } else {
            //请求失败
            if (isShowToast) {
                // In the failure branch the server message is shown only when isShowToast was set;
                // isNeedHideErrorPage matters only on success.
                ToastUtil.toast(map.message, thisActivity)
            }
        }
        //关闭刷新视图
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }
}
