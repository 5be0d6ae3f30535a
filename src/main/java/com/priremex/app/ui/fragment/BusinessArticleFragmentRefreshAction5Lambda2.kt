/*
 * Binds the business type list to the fragment when the request succeeds on the still-current
 * activity. It rebuilds tabs with a leading 全部 item of id 0, marks the tab at currentPosition as
 * selected, rebuilds the tab adapter, and reloads the article list from an empty state. Guest and
 * failure responses take the same paths as in BusinessArticleFragmentRefreshAction5. Every branch
 * ends by stopping the refresh.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.BussinessTypeData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 商业种类列表请求结果：绑定数据
 */
class BusinessArticleFragmentRefreshAction5Lambda2<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val action5: BusinessArticleFragmentRefreshAction5<*>
) : Action1<ResponseWrapper<out T>> {
    override fun call(map: ResponseWrapper<out T>) {
        val fragment = action5.refresh1.fragment
        if (map.is_guest()) {//重新登录
            ToastUtil.toast(map.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (map.status) {//请求成功
            //取得数据的后续网络请求 没有数据
            if (map.data == null) {
                NLog.e("okhttp:data is null")
            }
            //当前界面未改变时才绑定数据
            if (commonX.currentActivity == thisActivity && map.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                //刷新商业种类标签，并重新加载列表
                val responseData = map.data!! as BussinessTypeData
                // Clearing first keeps repeated refreshes from stacking tabs, and the added
                // all-types item always sits at index 0.
                fragment.tabs.clear()
                fragment.tabs.add(BussinessTypeData.Item(0, false, "全部"))
                fragment.tabs.addAll(responseData.items)
                // Resets any is_select left on the items, so after the next step only the item at
                // currentPosition is marked.
                for (i in fragment.tabs) {
                    i.is_select = false
                }
                // A selected tab that is no longer in the rebuilt list falls back to index 0. With 3
                // server types, valid positions are 0..3.
                if (fragment.currentPosition !in fragment.tabs.indices) fragment.currentPosition = 0
                fragment.tabs[fragment.currentPosition].is_select = true
                // distinct() compares with equals, so tabsList drops repeated items that tabs
                // keeps.
                fragment.tabsList = fragment.tabs.distinct()
                fragment.initAdapter()
                // next is cleared, and the list and its adapter are emptied, before articles() is
                // invoked, so the reload starts from an empty list.
                fragment.next = ""

                fragment.businessList.clear()
                fragment.businessAdapter.clear()
                fragment.articles.invoke()
            }

        } else {//提示消息
            // Action5 always constructs this handler with isShowToast true.
            if (isShowToast) {
                ToastUtil.toast(map.message, thisActivity)
            }
        }
        //关闭刷新视图
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }
}
