/*
 * Consumes a wrapped super-search response and rebuilds the fragment's result list. Guest
 * responses send the user to re-login. Successful responses with data, while the requesting
 * activity is still current, follow one of two paths. For search type 11 with isBind 2 they start
 * the authorisation flow. Otherwise they merge team products to the front of the items, copy
 * paging ids onto the fragment, publish the data in shared state and replace the list contents.
 * The fragment field is internal so that SuperSearchPddClickListener can reach it. Every non-guest
 * path ends by posting ActionStopRefresh and stopping the spinner.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.PddAuthDialog
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SuperSearchSuccessHandler<T>(private val thisActivity: MagicBaseActivity,
                            private val isNeedHideErrorPage: Boolean,
                            private val isShowToast: Boolean,
                            internal val fragment: SuperSearchFragment) :
    Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {

            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open; any other requesting screen is finished behind the login
            // screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here skips the stop-refresh steps at the end.
            return
        }
        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")

            }
            if (commonX.currentActivity == thisActivity && t.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                val data = t.data!!
                // This cast throws ClassCastException if the response data is not SuperSearchData.
                val data1 = data as SuperSearchData
                // fragment.view!! throws if the fragment's view has already been destroyed.
                val srl =fragment.view!!.findViewById(R.id.refresh_layout) as SwipeRefreshLayout
                srl.isRefreshing = false
                fragment.productIdMap = HashMap()
                // Search type 11 with isBind 2 shows the auth flow instead of results, and the
                // current list is left unchanged.
                if ( fragment.searchType == 11 && data1.isBind == 2) {

                    // With an empty token the login screen opens instead of the auth dialog.
                    if (NetSource.token.isEmpty()){
                        AnkoInternals.internalStartActivity(fragment.requireActivity(), YuFaDanReLoginActivity::class.java, arrayOf())
                    }else    PddAuthDialog().setListener(SuperSearchPddClickListener(data1,this@SuperSearchSuccessHandler)).show(
                        fragment. fragmentManager!!,
                        ""
                    )
                } else {

                    // Flagging team products before the merge keeps them distinguishable once they
                    // sit inside items.
                    data1.team_products.forEach {
                        it.is_team_product = true
                    }
                    // Inserting at index 0 puts team products first: for example, items [a, b]
                    // with team [t] become [t, a, b].
                    data1.items.addAll(0,data1.team_products)
                    fragment.filterRepeating(data1.items)


                    // The paging values from this response replace the fragment's values for this
                    // search.
                    fragment.next = data1.next
                    fragment.search_id = data1.search_id
                    fragment.list_id = data1.list_id
                    state.superSearchData=data1
                    val recyclerView =fragment.view!!.findViewById(R.id.recycler_view) as EasyRecyclerView
                    recyclerView.recyclerView.scrollToPosition(0)
                    //设置从第一个position开始
                    fragment.superSearchRecyclerAdapter.clear()
                    // The adapter and goodList are cleared together and then refilled, so the list
                    // is replaced, not appended to. refreshCount moves on with them, so delivery
                    // checks still out for the old list do nothing.
                    fragment.goodList.clear()
                    fragment.refreshCount++
                    if ( fragment.searchType == 10) {
                        // Search type 10 passes the items to checkXinJiang instead of adding them
                        // straight to the adapter and goodList.
                        fragment.checkXinJiang(data1.items)
                    } else {
                        fragment.superSearchRecyclerAdapter.addAll(data1.items)
                        fragment.goodList.addAll(data1.items)
                    }

                }


            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {

            }
        }
        // This is reached by every non-guest response, including failures and empty data.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
    }
}
