/*
 * Lets the user pick one product group for their profile and send that choice to the server. When
 * the screen opens, refresh loads the groups, puts a default group with id 0 at the top and marks
 * the profile's current group. Tapping a row moves the single selection in the adapter. The button
 * posts the selected id with changeProfile, stores the choice in state and closes the screen. Both
 * requests check that this activity is still the current one before their results are used, and
 * they handle a guest session by going to re-login.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.actions.refreshUserProfile
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.SelectedProductGroupsData
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.SelectProductGroupRecyclerAdapter
import kotlinx.android.synthetic.main.activity_select_product_group.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The layout comes in through content_layout_id, so the synthetic recycler_view and click_button
 * refer to views in activity_select_product_group.
 */
class SelectProductGroupActivity(override var content_layout_id: Int = R.layout.activity_select_product_group) : BaseActivity() {

    val adapter by lazy {
        SelectProductGroupRecyclerAdapter(this@SelectProductGroupActivity).apply {
            // Clears the flag on every row before setting it on the tapped one, so at most one
            // group is selected. notifyDataSetChanged redraws all rows because the row that was
            // selected before is not tracked.
            setOnItemClickListener {
                allData.forEach {
                    it.is_selected = false
                }
                getItem(it).is_selected = true
                notifyDataSetChanged()
            }
        }
    }

    override fun initView() {
        super.initView()
        recycler_view.adapter = adapter
        // The group list fills only from this call; with no other trigger the list stays empty
        // until the screen is opened again.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        val button = click_button
        button.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = button.id
                ViewX.touchTime = System.currentTimeMillis()

                // Null when nothing is marked, which happens only if no row has been selected.
                val is_selected = adapter.allData.find {
                    it.is_selected
                }

                val thisActivity: MagicBaseActivity = this@SelectProductGroupActivity
                // With no selection the id falls back to 0, the same id as the default group, so
                // the server receives the default choice.
                api.changeProfile(APIs.ChangeGroup(is_selected?.id
                        ?: 0))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // The request runs on the io scheduler and the result arrives on the
                            // main thread. If the user has since moved to another screen, throwing
                            // here sends the result to the error handler, whose page-changed
                            // branch shows nothing.
                            if (commonX.currentActivity != thisActivity) {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ wrapper ->
                            if (wrapper.is_guest) {
                                // Only this one message is shown to the user; other guest
                                // responses go to re-login without a toast.
                                if (wrapper.message == "此账号已在其他设备登录")
                                    thisActivity.toast(wrapper.message)
                                // Recording this activity before starting re-login lets the login
                                // flow know which screen sent the user there.
                                commonX.loginForwardActivity = thisActivity
                                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (thisActivity !is HomeActivity)
                                    thisActivity.finish()
                                return@subscribe
                            }
                            if (wrapper.status) {
                                if (wrapper.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                                // This re-checks the screen, since the guest branch above may
                                // already have finished it. With no selection it stores a new
                                // default group with id 0 instead of null, so
                                // state.selectedProductGroup is not left empty.
                                if (commonX.currentActivity == thisActivity) {
                                    state.selectedProductGroup = is_selected
                                            ?: SelectedProductGroupsData.Group(id = 0L, name = "默认分组")
                                    // The profile is refreshed so that its group_id shows the new
                                    // choice the next time refresh runs.
                                    refreshUserProfile()
                                    toast("设置成功")
                                    finish()
                                }
                            } else {
                                thisActivity.toast(wrapper.message)
                                commonX.currentActivity == thisActivity
                            }
                            // Runs after both the success and the failure status. The swipe layout
                            // is looked up by id; if this layout does not contain it, the safe
                            // cast gives null and nothing happens.
                            MagicBus.post(ActionStopRefresh())
                            (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                        }, { e ->
                            MagicBus.post(ActionHttpError())
                            (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                            val pageUnchanged = e.message != "当前界面已改变"

                            // Any message about host resolution returns here with the network
                            // toast before the when below is reached.
                            if (e.message?.contains("Unable to resolve host") == true) {
                                thisActivity.toast("网络不顺畅，请稍后重试")
                                return@subscribe
                            }
                            when (e.message) {
                                "当前界面已改变" -> {
                                    // the page was left, nothing to show
                                }
                                "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> {
                                    thisActivity.toast("网络不顺畅，请稍后重试")
                                }
                                else -> {
                                    thisActivity.toast("网络不顺畅，请稍后重试")
                                    Log.e("网络故障", e.message.toString())
                                }
                            }
                            NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")

                        })
                        .addInList(thisActivity.subscriptionList)
            }
        }
    }

    //下载数据部分
    val refresh: () -> Unit = {
        val thisActivity: MagicBaseActivity = this@SelectProductGroupActivity
        api.selectedProductGroupsData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Same screen check as in the button handler. Results that arrive after the
                    // user has left go to the error branch without a toast.
                    if (commonX.currentActivity != thisActivity) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ wrapper ->
                    if (wrapper.is_guest) {
                        if (wrapper.message == "此账号已在其他设备登录")
                            thisActivity.toast(wrapper.message)
                        commonX.loginForwardActivity = thisActivity
                        thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (thisActivity !is HomeActivity)
                            thisActivity.finish()
                        return@subscribe
                    }
                    if (wrapper.status) {
                        if (wrapper.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                        // Both conditions are needed: a successful status can still have null
                        // data, which is only logged above.
                        if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                            val data = wrapper.data!!
                            // The id comes from the cached user profile, so the mark reflects the
                            // group saved on the server the last time the profile was loaded.
                            val group_id = state.userProfileData.profile.group_id
                            // Example: the profile has group_id 7 and the server groups have ids 3
                            // and 7. The list becomes default, 3, 7, with 7 marked. If group_id
                            // were 5, only the default row would be marked.
                            val current_group = data.groups.find {
                                it.id == group_id
                            }
                            val has_current_group = current_group != null
                            val default_group = SelectedProductGroupsData.Group(id = 0L, name = "默认分组")
                            if (has_current_group) {
                                // This changes the same object that addAll puts into the adapter,
                                // so the mark appears in the list.
                                current_group?.is_selected = true
                            } else {
                                default_group.is_selected = true
                            }
                            // The default row goes in first so it sits at position 0, above the
                            // server groups. These calls append to whatever the adapter already
                            // holds.
                            adapter.add(default_group)
                            adapter.addAll(data.groups)
                        }
                    } else {
                        thisActivity.toast(wrapper.message)
                        commonX.currentActivity == thisActivity
                    }
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                }, { e ->
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                    // The failure path mirrors the success path's cleanup but posts
                    // ActionHttpError instead of ActionStopRefresh.
                    ProgressView.dismissProgress()
                    val pageUnchanged = e.message != "当前界面已改变"

                    if (e.message?.contains("Unable to resolve host") == true) {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        return@subscribe
                    }
                    when (e.message) {
                        "当前界面已改变" -> {
                            // the page was left, nothing to show
                        }
                        "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> {
                            thisActivity.toast("网络不顺畅，请稍后重试")
                        }
                        else -> {
                            thisActivity.toast("网络不顺畅，请稍后重试")
                            Log.e("网络故障", e.message.toString())
                        }
                    }
                    NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")

                })
                .addInList(thisActivity.subscriptionList)
    }

}
