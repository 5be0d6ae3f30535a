/*
 * Handles the response to a search started from clipboard text. A guest response, unless isSearch
 * is set, ends the session and opens re-login. On success, while the activity is still current, it
 * replaces the clipboard with an empty clip and shows SearchDialog with the result item. On
 * failure it shows the server message unless suppressed and, if the activity is still current,
 * opens an alert saying the item is not in an official campaign and no rebate link can be made.
 * The alert's OK button passes clipText to toTaoBao. Every non-guest path ends by hiding progress,
 * posting ActionStopRefresh and stopping the swipe spinner.
 */
package com.bridenex.agentx.ui.fragment

import android.content.ClipData
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import com.bridenex.agentx.ui.widget.SearchDialog
import org.jetbrains.anko.alert
import org.jetbrains.anko.button
import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.gravity
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 解析search返回结果
 */
class SearchFromClipboardResultAction<T>(private val thisActivity: BaseActivity,
                                         private val isSearch: Boolean,
                                         private val fragment: FriendFragment,
                                         activity:FriendFragment,
                                         private val clipText: String) : Action1<ResponseWrapper<T?>> {
    override fun call(response: ResponseWrapper<T?>) {
        // When isSearch is true, a guest response is not treated as a logout and falls through to
        // the status checks.
        if (response.is_guest && !isSearch) {
            //被踢下
            if (response.message == "此账号已在其他设备登录") {
                thisActivity.toast(response.message)
            }
            // Records the activity to come back to after login, before the login screen starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here skips the progress and refresh cleanup at the end.
            return
        } else if (response.status) {
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Results for a screen that is no longer current are dropped, and the clipboard is
            // left unchanged.
            if (commonX.currentActivity == thisActivity) {
                val search = response.data as SearchData?
                val text = fragment.activity?.clipboardManager
                // An empty plain-text clip with no label takes the place of the copied text.
                val cd = ClipData.newPlainText(null, "")
                // If the fragment is detached, activity is null and the clipboard is not touched.
                text?.setPrimaryClip(cd)

                if (search != null)
                // currentActivity equals thisActivity inside this check, so the !! holds; a null
                // result shows no dialog.
                SearchDialog.show(commonX.currentActivity!!,search.item)
            }
        } else {
            // && binds tighter than ||, so no_toast silences the message for any activity; it is
            // reset so it silences only one failure.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {

                thisActivity.toast(response.message)
            }

            // The alert is shown whenever this activity is still current, even when the toast was
            // silenced.
            if (commonX.currentActivity == thisActivity) {
                // lateinit lets the OK listener refer to the dialog before alert returns it; the
                // listener can only run after show, when dialog is already set.
                lateinit var dialog: DialogInterface
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached.
                dialog = fragment.requireActivity().alert {
                    customView {
                        verticalLayout {
                            // dip converts dp to pixels for the screen density, so 20 dp becomes
                            // 40 px at density 2.
                            padding = dip(20)
                            gravity = Gravity.CENTER_HORIZONTAL

                            textView {
                                text = "该商品尚未入选官方活动"
                                textSize = 16f
                                textColorResource = R.color.font_black
                                gravity = Gravity.CENTER
                            }
                            textView {
                                textColorResource = R.color.font_yellow
                                textSize = 12f
                                gravity = Gravity.CENTER_HORIZONTAL
                                text = "无法生成返利链接"
                            }.lparams {
                                // The top margin goes on the layout params inside the vertical
                                // layout and spaces the second line from the title.
                                topMargin = dip(25)
                            }

                            button("OK"){//确认
                                setOnClickListener {
                                    // The toast goes through commonX.currentToDefaultActivity()
                                    // and includes the clipboard text; thisActivity and clipText
                                    // are then handed to toTaoBao.
                                    commonX.currentToDefaultActivity().toast("去淘宝购买:$clipText")
                                    toTaoBao(thisActivity, clipText)
                                    // The click comes after call has finished, so this dismiss
                                    // covers any progress view shown since the cleanup below.
                                    ProgressView.dismissProgress()
                                    dialog.dismiss()
                                }
                            }.lparams(width = matchParent) {
                                topMargin = dip(25)
                            }
                        }
                    }
                }.show()

            }
        }
        // Reached after both success and failure, whether or not a dialog was opened; only the
        // guest path returns before this.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        val swipeLayout = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        if (swipeLayout != null) {
            swipeLayout.isRefreshing = false
        }
    }
}
