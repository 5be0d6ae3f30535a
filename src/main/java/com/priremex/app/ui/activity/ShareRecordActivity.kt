/*
 * Shows a pull-to-refresh list of share records. initView attaches a lazily built adapter to the
 * RecyclerView; building the adapter also sets up the SwipeRefreshLayout. initView then calls
 * refresh, which fetches records on an IO thread and handles them on the main thread. A guest
 * response sends the user to re-login. A result that arrives after another activity has become
 * current is turned into an error. The subscription is added to subscriptionList.
 */
package com.priremex.app.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareRecordsData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.ShareRecordRecyclerAdapter

import kotlinx.android.synthetic.main.activity_share_record.*

import org.jetbrains.anko.internals.AnkoInternals

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareRecordActivity ( override var content_layout_id : Int = R.layout.activity_share_record) : BaseActivity() {

    override fun initView() {
        super.initView()

        recycler_view.setLayoutManager(LinearLayoutManager(this))
        // Reading adapter runs its lazy block, so the refresh colours and listener are set before
        // the first refresh starts.
        recycler_view.adapter = adapter
        refresh()
    }

    /**
     * This is lazy because it touches refresh_layout, which only resolves once the content view
     * exists. Its first access is in initView.
     */
    val adapter: ShareRecordRecyclerAdapter by lazy {
        val adapter = ShareRecordRecyclerAdapter(this)
        refresh_layout.setColorSchemeColors(
                Color.RED,
                Color.YELLOW,
                Color.BLUE,
                Color.GREEN
        )
        // Pulling down runs the same refresh lambda that initView and reload use.
        refresh_layout.setOnRefreshListener { refresh() }
        adapter.setNoMore(R.layout.no_more)
        adapter
    }

    override fun reload() {
        refresh()
    }

    val refresh:()->Unit = {
        refresh_layout.isRefreshing = true
        is_loading = false

        val activity: MagicBaseActivity = this
        val isNeedHideErrorPage = true
        val isShowToast = false
        api.getShareRecordsData()
                .subscribeOn ( Schedulers.io () )
                .observeOn   ( AndroidSchedulers.mainThread () )
                .doOnNext { response: ResponseWrapper<ShareRecordsData> ->
                    // drop results that arrive after the user has left this screen
                    if (commonX.currentActivity != activity) {
                        // The error handler compares against this exact message text, so changing
                        // it here also means changing it there.
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe ( { response: ResponseWrapper<ShareRecordsData> ->

                    if(response.is_guest)
                    {
                        ToastUtil.toast(response.message,activity)

                        // Records this screen as the origin of the login flow before the re-login
                        // activity starts with action=logout.
                        commonX.loginForwardActivity = activity
                        AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))

                        // HomeActivity stays open; any other screen is finished.
                        if(activity !is HomeActivity)
                            activity.finish()

                        return@subscribe
                    }

                    if (response.status) {
                        if (response.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        // A successful response with null data is only logged above. In that case
                        // this branch is skipped and the list is left unchanged.
                        if (commonX.currentActivity == activity && response.data != null) {
                            if (isNeedHideErrorPage) {
                                activity.hideErrorPage()
                            }

                            val data = response.data!!

                            // Clearing before addAll replaces the whole list on each refresh, so
                            // records are never appended across refreshes.
                            adapter.clear()

                            adapter.addAll(data.items)

                            refresh_layout.isRefreshing = false
                        }
                    } else {

                        if (isShowToast) {
                            ToastUtil.toast(response.message, activity)
                        }
                        if (commonX.currentActivity == activity) {

                            refresh_layout.isRefreshing = false
                        }
                    }
                    // This is posted on every non-guest result, whether it succeeded or failed.
                    MagicBus.post(ActionStopRefresh())

                    // Looked up by id with a safe cast, so if the view is missing or of another
                    // type nothing is reset and nothing is thrown.
                    val swipe_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                    swipe_layout?.isRefreshing = false
                }
                ) { throwable: Throwable ->

                    MagicBus.post(ActionHttpError())

                    val swipe_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                    swipe_layout?.isRefreshing = false

                    // Errors from the stale-screen check are skipped here. Other errors are logged
                    // with their message, or with the net_error string when the message is null.
                    if (throwable.message != "当前界面已改变") {
                        val error_msg =
                                if (throwable.message!=null) {
                                    throwable.message
                                } else {
                                    activity.getString(R.string.net_error)
                                }!!
                        Log.e("11111111",error_msg)
                        if (isShowToast) {
                            ToastUtil.toast(error_msg, activity)
                        }
                    }
                    // This runs for every error, including the stale-screen case.
                    refresh_layout.isRefreshing = false

                }.addInList ( this.subscriptionList )
    }

}
