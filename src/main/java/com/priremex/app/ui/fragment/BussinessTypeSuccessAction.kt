/*
 * Handles success of the business-type request, which is reached from MeDataSuccessAction and so
 * comes last in the chain. Guest responses send the user to the re-login screen. Successful
 * responses with data, on the still-current activity, rebuild the fragment's tab list and adapter
 * and reload the articles. Other failures only toast. In every case it then posts
 * ActionStopRefresh and stops the spinner.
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

internal class BussinessTypeSuccessAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    val owner: MeDataSuccessAction<*>
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {

        when {
            // Guest responses go on to post ActionStopRefresh and reset the refresh spinner below.
            t.is_guest -> {
                ToastUtil.toast(t.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity stays open under the re-login screen, and any other activity is
                // finished.
                if (thisActivity !is HomeActivity) thisActivity.finish()
            }
            t.status -> {
                // Null data is only logged, and leaves the tabs untouched.
                if ((t.data == null)) NLog.e("okhttp:data is null")
                if (commonX.currentActivity !== thisActivity || t.data == null) {
                } else {
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()

                    (t.data!! as BussinessTypeData).let {
                        owner.owner.fragment.tabs.clear()
                        // The rebuilt list always starts with a fixed tab of id 0, so it is never
                        // empty and index 0 is always valid.
                        owner.owner.fragment.tabs.add(BussinessTypeData.Item(0,false,"全部"))
                        owner.owner.fragment.tabs.addAll(it.items)
                        // Selection flags from the server are cleared so that only the tab at
                        // currentPosition ends up selected.
                        for(item in owner.owner.fragment.tabs){
                            item.is_select = false
                        }
                        // A selected tab that is no longer in the rebuilt list falls back to index 0.
                        if (owner.owner.fragment.currentPosition !in owner.owner.fragment.tabs.indices) owner.owner.fragment.currentPosition = 0
                        // For example, with two server items tabs has indices 0..2, so a stored
                        // position of 4 was reset to 0 and the fixed first tab is marked.
                        owner.owner.fragment.tabs[owner.owner.fragment.currentPosition].is_select = true
                        // distinct() drops entries equal under Item's equals, so tabsList may be
                        // shorter than tabs.
                        owner.owner.fragment.tabsList = owner.owner.fragment.tabs.distinct()

                        owner.owner.fragment.initAdapter()
                        // next is reset and both lists are cleared before articles(), so the
                        // article load starts over with the new tabs instead of appending.
                        owner.owner.fragment.next=""
                        owner.owner.fragment.businessList.clear()
                        owner.owner.fragment.businessAdapter.clear()
                        owner.owner.fragment.articles()
                    }
                }
            }
            else -> {

                if (isShowToast) ToastUtil.toast(t.message, thisActivity)
                if (commonX.currentActivity !== thisActivity) {
                } else {
                }

            }
        }

        MagicBus.post(ActionStopRefresh())

        (thisActivity.findViewById<View>(R.id.store_house_ptr_frame) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
