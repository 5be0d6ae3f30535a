/*
 * Handles a clipboard search response on the activity that issued it. A guest response outside
 * search mode sends the user to re-login and returns early. A successful response clears the
 * clipboard and shows the result dialog, if that activity is still current. A failed response
 * shows a toast, unless it is suppressed, and may offer an alert to search the clipboard text.
 * Every path except the guest one ends by dismissing progress and stopping refresh.
 */
package com.bridenex.agentx.ui.fragment

import android.content.ClipData
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionSearchThenSuperSearch
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import com.bridenex.agentx.ui.widget.SearchDialog
import org.jetbrains.anko.alert
import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ClipboardSearchResponseAction<T> @JvmOverloads constructor(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val fragment: WxGroupFragment,
    receiverFragment: WxGroupFragment,
    private val clipText: String
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // When isSearch is true, guest responses fall through to the normal status handling below.
        if (wrapper.is_guest() && !isSearch) {
            // Only this exact message is shown as a toast; other guest messages go straight to
            // re-login.
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the login screen; any other activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        if ((wrapper.status)) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // If the user has left the issuing screen, the result is dropped without clearing the
            // clipboard.
            if (sen.yuan.magic.magic_core.commonX.currentActivity == thisActivity) {
                val data = wrapper.data as SearchData?
                clipText.let {
                    // Replaces the clipboard with an empty plain-text clip so the same text is not
                    // offered again; clipText itself is not used inside let.
                    fragment.activity?.clipboardManager?.primaryClip = ClipData.newPlainText(null, "")
                }
                data?.let {
                    SearchDialog.show(
                        (sen.yuan.magic.magic_core.commonX.currentActivity)!!,
                        it.item
                    )
                }
            }
        } else {
            // The suppression is one-shot: either condition skips the toast and resets no_toast to
            // false.
            if ((thisActivity is SuperSearchActivity && thisActivity.isSearch() == true) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else thisActivity.toast(wrapper.message)
            // The alert only appears while the issuing activity is still in front.
            if (sen.yuan.magic.magic_core.commonX.currentActivity == thisActivity) {
                fragment.requireActivity().alert {
                    message = clipText
                    negativeButton("忽略") {
                        fragment.activity?.clipboardManager?.primaryClip = ClipData.newPlainText(null, "")
                    }
                    positiveButton("搜索") {
                        // Blank text closes the dialog without searching or clearing the
                        // clipboard.
                        if (clipText.isNullOrBlank())
                            return@positiveButton
                        state.searchKeyword = clipText
                        MagicBus.post(ActionSearchThenSuperSearch(clipText))
                        // Moves the keyword to the front without duplicates; for example, [a, b,
                        // c] with b gives [b, a, c]. take(10) then keeps only the ten most recent.
                        val recentSearchKeywords = state.recentSearchKeywords.toMutableList()
                        if (recentSearchKeywords.contains(clipText)) {
                            recentSearchKeywords.remove(clipText)
                        }
                        recentSearchKeywords.add(0, clipText)
                        state.recentSearchKeywords =
                            recentSearchKeywords.take(10).toMutableList()
                        fragment.activity?.clipboardManager?.primaryClip = ClipData.newPlainText(null, "")
                        state.shareStateCache = null
                        fragment.requireActivity().startActivity<SuperSearchActivity>()
                    }
                    // Not cancelable, so the user has to pick ignore or search.
                    isCancelable = false
                }.show()
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
