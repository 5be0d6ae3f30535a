/*
 * Handles the response to a product-list refresh. A guest response sends the user to re-login. A
 * successful ProductData response replaces the list and the paging cursor on the TypeActivity,
 * which it reaches through the RefreshTask. A business failure can show a toast with the server
 * message. On every path except the guest one, it then posts ActionStopRefresh and turns off the
 * refresh spinner on the activity's refresh_layout.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class RefreshSuccessAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val refresh: RefreshTask
) : Action1<ResponseWrapper<T>> {


    override fun call(t: ResponseWrapper<T>) {

        // A guest response ends here. The activity is stored as commonX.loginForwardActivity and
        // the re-login screen opens with action set to logout. Any activity other than
        // HomeActivity is finished. The early return skips the stop-refresh steps at the bottom.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        } else {

            if (t.status) {
                //请求成功
                if (t.data == null) {
                    // 请求成功,但是数据不对
                    NLog.e("okhttp:data is null")
                }
                // The list is only touched when the requesting activity is still the current one
                // and data is present. Null data is only logged above, and the old list stays on
                // screen.
                if (commonX.currentActivity == thisActivity && t.data != null) {
                    //当前页面没有改变
                    if (isNeedHideErrorPage) {
                        //需要隐藏错误界面
                        if (isNeedHideErrorPage) {
                            //需要隐藏错误界面
                            thisActivity.hideErrorPage()
                        }
                    }
                    // Data is a ProductData here. Its next and list_id become the cursor for
                    // loading the following page.
                    val productData = t.data!! as ProductData
                    refresh.typeActivity.next = (t.data!! as ProductData).next
                    refresh.typeActivity.list_id = (t.data!! as ProductData).list_id
                    // The adapter and goodList are both emptied so they stay in step, and the new
                    // page replaces the old list instead of being appended. refreshCount moves on
                    // with them, so delivery checks still out for the old list add nothing.
                    refresh.typeActivity.findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.scrollToPosition(0)
                    refresh.typeActivity.adapter.clear()
                    refresh.typeActivity.goodList.clear()
                    refresh.typeActivity.refreshCount++
                    refresh.typeActivity.list_id = productData.list_id
                    refresh.typeActivity.search_id = productData.search_id
                    // When position is -99, the items go straight into both adapter and goodList.
                    // Any other position passes a mutable copy of the items to checkXinJiang with
                    // true.
                    if (refresh.typeActivity.position != -99) {
                        refresh.typeActivity.checkXinJiang(productData.items.toMutableList(), true)
                    } else {
                        refresh.typeActivity.adapter.addAll(productData.items)
                        refresh.typeActivity.goodList.addAll(productData.items)
                    }
                    refresh.typeActivity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }

            } else {

                //请求成功，业务异常
                if (isShowToast) {
                    ToastUtil.toast(t.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    //当前页面没有改变
                }
            }
        }
        // This runs after both the success and the business-error branches. The spinner therefore
        // stops even when the page has changed or data was null, and nothing was loaded.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply {
            this.isRefreshing = false
        }
    }
}
