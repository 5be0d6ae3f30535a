/*
 * Builds the product list adapter for a PddHomeTabFragment tab, working as a function that returns
 * a new ClassfiedNewRecyclerAdapter on each call. Two position-based callbacks read the tapped
 * item from the fragment's goodList and store it in the shared state.commonProductData before
 * acting. The first checks the login token, then runs checkPddBa off the main thread and, based on
 * the reply, opens a re-login screen, an authorization dialog or ShareActivity. The click,
 * load-more and header helpers each receive this provider, so they all reach the same fragment.
 */
package com.priremex.app.ui.pdd.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.priremex.app.ui.widget.PddAuthDialog
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Holds only the fragment, and the callbacks read its goodList, api and search_id each time they
 * run, not when the adapter is built.
 */
class SuperSearchAdapterProvider internal constructor(internal val fragment: PddHomeTabFragment) : () -> ClassfiedNewRecyclerAdapter {

    override fun invoke(): ClassfiedNewRecyclerAdapter {
        // The 11 passed here is the same value later sent to ShareActivity as searchType.
        val adapter: ClassfiedNewRecyclerAdapter = ClassfiedNewRecyclerAdapter(
            fragment.activity,
            11,
            { position ->
                state.commonProductData = fragment.goodList[position] as CommonProductData
                // An empty token means the user has not logged in, so the else branch opens
                // YuFaDanReLoginActivity with no extras and makes no server call.
                if (NetSource.token.length != 0) {// 判断是否登录过
                    val observable = fragment.api.checkPddBa()
                    val activity = fragment.requireActivity() as BaseActivity
                    // The progress dialog opened here is dismissed in the shared cleanup after a
                    // status reply and also in the error handler.
                    activity.showProgressDialog()
                    // The request runs on the io scheduler and the reply is handled on the main
                    // thread, because the handlers touch views and start activities. Each reply
                    // passes through a CurrentActivityGuard built from this activity and fragment
                    // before the subscriber sees it.
                    observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(CurrentActivityGuard<SuperSearchData>(activity, true, fragment))
                        .subscribe({ data ->
                            if (data.is_guest) {
                                // A guest reply stores this activity as
                                // commonX.loginForwardActivity, opens the re-login screen with
                                // action=logout and finishes the activity unless it is
                                // HomeActivity. The return then exits before the refresh and
                                // dialog cleanup further down.
                                ToastUtil.toast(data.message, activity)
                                commonX.loginForwardActivity = activity
                                activity.startActivity<YuFaDanReLoginActivity>(Pair("action", "logout"))
                                if (activity !is HomeActivity) activity.finish()
                                return@subscribe
                            } else if (data.status) {
                                if (data.data == null) NLog.e("okhttp:data is null")
                                // The next step runs only while this activity is still
                                // commonX.currentActivity and the payload is present. Otherwise
                                // the reply is only logged and the code goes on to cleanup.
                                if (commonX.currentActivity == activity && data.data != null) {
                                    activity.hideErrorPage()
                                    data.data!!.let {
                                        // When isBind is 2, PddAuthDialog opens with a listener
                                        // that holds the payload and fragment. Any other value
                                        // goes straight to ShareActivity with search_id from the
                                        // fragment, goods_id from state.commonProductData.id and
                                        // searchType 11.
                                        if (it.isBind == 2) {
                                            PddAuthDialog()
                                                .setListener(
                                                    SuperSearchAuthClickListener(
                                                        it,
                                                        fragment
                                                    )
                                                )
                                                .show(fragment.fragmentManager!!, "")
                                        } else {
                                            fragment.requireActivity().startActivity<ShareActivity>(
                                                Pair("search_id", fragment.search_id),
                                                Pair("goods_id", state.commonProductData.id),
                                                Pair("searchType", 11)
                                            )
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.toast(data.message, activity)
                                if (commonX.currentActivity == activity) {
                                }
                            }
                            // Both successful and failed-status replies reach this point, where
                            // the stop-refresh event is posted, the swipe spinner is reset and the
                            // dialog is dismissed.
                            MagicBus.post(ActionStopRefresh())
                            (activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =
                                false
                            activity.dismissProgressDialog()

                        }, { throwable ->
                            MagicBus.post(ActionHttpError())
                            (activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =
                                false
                            activity.dismissProgressDialog()
                            // An error whose message is exactly this string gets no toast. Any
                            // other error shows its own message, or the net_error string when the
                            // message is null.
                            if (throwable.message != "当前界面已改变") {
                                ToastUtil.toast(
                                    throwable.message
                                        ?: activity.getString(R.string.net_error),
                                    activity
                                )
                            }
                        })
                        .addInList(activity.subscriptionList)
                } else {
                    fragment.requireActivity().startActivity<YuFaDanReLoginActivity>()
                }
            },
            { position ->
                state.commonProductData = fragment.goodList.get(position) as CommonProductData
                // The second callback stores the tapped product the same way and then passes its
                // id to fragment.selfBuy.
                fragment.selfBuy((fragment.goodList.get(position) as CommonProductData).id);
            }
        )
        // Passing this provider gives the listener access to the same fragment.
        adapter.setOnItemClickListener(
            SuperSearchItemClickListener(
                adapter,
                this
            )
        )
        adapter.setNoMore(R.layout.no_more)
        adapter.setMore(R.layout.more_progress, SuperSearchMoreListener(this))
        adapter.addHeader(SuperSearchHeaderItemView(this))

        return adapter
    }
}
