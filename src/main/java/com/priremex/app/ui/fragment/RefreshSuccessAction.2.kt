package com.priremex.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.MaterialType
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshSuccessAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val task: RefreshTask
) :
    Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Guest responses go to re-login and return early, so the refresh indicator below is not
        // stopped. HomeActivity stays open and every other activity is finished.
        if (t.is_guest){
            ToastUtil.toast(t.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (t.status) {
            if (t.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage==true) thisActivity.hideErrorPage()
                //如果当前页面还是预期的页面的话，执行与当前页面相关的逻辑

                val type=t.data as  MaterialType
                task.fragment.all=type.all
                task.fragment.tagListMutable.clear()
                // Index 0 is the added "全部" tag with id 0, so currentPosition counts it. With 3
                // items from the server, positions 0..3 are valid.
                task.fragment.tagListMutable.add(MaterialType.Item(0,"全部",false))
                task.fragment.tagListMutable.addAll(type.items)
                task.fragment.tagListMutable.forEach {
                    it.select=false
                }
                // This throws IndexOutOfBounds if currentPosition is not below items.size + 1.
                task.fragment.tagListMutable[task.fragment.currentPosition].select=true
                // distinct() uses the items' equals. The adapter gets this list, which may be
                // shorter than tagListMutable.
                task.fragment.tagList=task.fragment.tagListMutable.distinct()
                task.fragment.initAdapter(task.fragment.tagList)
               task.fragment.getList()

            }
        } else {
            if (isShowToast) ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // This runs for both status outcomes, but not for guests.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.refresh_layout)
            ?.run { (this as? SwipeRefreshLayout)?.isRefreshing = false }
    }
}
