/*
 * Handles a click on a WxGroupFragment view by copying the text in its R.id.edit field, debounced
 * through a timestamp held in ViewX. The fragment's searchType chooses which placeholders to look
 * for: 10 checks four, while 11, 12 and 13 each check one. When the text contains a placeholder,
 * the fragment is marked as sharing and the matching copyShareTemplate extension takes the edit
 * view. Otherwise the raw text is copied to the clipboard, recorded in state.clipText and
 * state.clipTextBySelf, and a copy-success toast is shown.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.actions.copyShareTemplate
import com.priremex.app.actions.copyShareTemplateIKuCun
import com.priremex.app.actions.copyShareTemplateJd
import com.priremex.app.actions.copyShareTemplatePdd
import com.priremex.app.source.state
import com.priremex.app.ui.widget.EditTextWithScrollView
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Built for one click: clickedView supplies the id recorded for the debounce, and fragment
 * supplies searchType, the edit view and the ids passed to the template copiers.
 */
internal class WxGroupFragmentSingleClickHandler(
    private val clickedView: View,
    private val fragment: WxGroupFragment
) {

    operator fun invoke() {
        // A click within 1000 ms of ViewX.touchTime is ignored. For example, with touchTime 5000 a
        // click at 5600 gives 600 < 1000 and returns, while a click at 6000 gives 1000 and
        // proceeds. Because the time lives in ViewX, whatever last set it starts the window.
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        // The timestamp is updated only for accepted clicks, so rejected rapid taps do not extend
        // the window.
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()

        // A searchType outside 10 to 13 matches no branch, so the click only updates the debounce
        // fields.
        if (fragment.searchType == 10) {
            // Any one of the four placeholders sends the text down the template path. The view is
            // looked up again for each check, and || stops at the first match.
            if (fragment.requireView().findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{口令地址}") ||
                fragment.requireView().findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{购买方式}") ||
                fragment.requireView().findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{淘口令}") ||
                fragment.requireView().findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{通配淘口令}")

            ) {
                // If checkTaobaoAuth returns false, nothing is copied and the method still returns
                // without falling back to the plain copy.
                if (fragment.checkTaobaoAuth(state.userProfileData)) {
                    fragment.isShare = true
                    // When shareTemplateData is null, isShare is already true but no template is
                    // copied.
                    fragment.shareTemplateData?.let {
                        fragment.copyShareTemplate(
                            fragment.requireView()
                                .findViewById<EditTextWithScrollView>(R.id.edit),
                            state.commonProductData,
                            it
                        )
                    }
                }
                return
            } else {
                // context!! throws if the fragment is detached, as do requireView and
                // requireActivity below.
                ClipboardManager(fragment.context!!).copyInClipboard(
                    fragment.requireView()
                        .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                )
                // Both state fields receive the same text that was just placed on the clipboard.
                state.clipText = fragment.requireView()
                    .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                state.clipTextBySelf = fragment.requireView()
                    .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                ToastUtil.toast(
                    fragment.getString(R.string.copy_success),
                    fragment.requireActivity()
                )

                return
            }
        } else if (fragment.searchType == 11) {
            // Unlike type 10, this path has no authorization check before sharing.
            if (fragment.requireView()
                    .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                    .contains("{拼多多链接}")
            ) {
                fragment.isShare = true
                // goods_id and search_id come from the fragment.
                fragment.copyShareTemplatePdd(
                    fragment.requireView()
                        .findViewById<EditTextWithScrollView>(R.id.edit),
                    fragment.goods_id,
                    fragment.search_id
                )
                return
            } else {
                // This fallback repeats the type-10 plain copy: clipboard, both state fields, then
                // the success toast.
                ClipboardManager(fragment.context!!).copyInClipboard(
                    fragment.requireView()
                        .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                )
                state.clipText = fragment.requireView()
                    .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                state.clipTextBySelf = fragment.requireView()
                    .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                ToastUtil.toast(
                    fragment.getString(R.string.copy_success),
                    fragment.requireActivity()
                )
                return
            }
        } else if (fragment.searchType == 12) {
            if (fragment.requireView()
                    .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                    .contains("{京东链接}")
            ) {
                fragment.isShare = true
                // The coupon URL comes from the shared state.commonProductData, while goods_id
                // comes from the fragment.
                fragment.copyShareTemplateJd(
                    fragment.requireView()
                        .findViewById<EditTextWithScrollView>(R.id.edit),
                    fragment.goods_id,
                    state.commonProductData.coupon_url
                )
                return
            }
            else{
                // Same plain-copy fallback as the other types.
                ClipboardManager(fragment.context!!).copyInClipboard(
                    fragment.requireView()
                        .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                )
                state.clipText = fragment.requireView()
                    .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                state.clipTextBySelf = fragment.requireView()
                    .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                ToastUtil.toast(
                    fragment.getString(R.string.copy_success),
                    fragment.requireActivity()
                )
                return
            }
        } else if (fragment.searchType == 13) {
            if (fragment.requireView()
                    .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                    .contains("{下单链接}")
            ) {
                fragment.isShare = true
                // Only goods_id is passed for this type.
                fragment.copyShareTemplateIKuCun(
                    fragment.requireView()
                        .findViewById<EditTextWithScrollView>(R.id.edit),
                    fragment.goods_id
                )
                return
            }
            else{
                // Same plain-copy fallback as the other types.
                ClipboardManager(fragment.context!!).copyInClipboard(
                    fragment.requireView()
                        .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                )
                state.clipText = fragment.requireView()
                    .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                state.clipTextBySelf = fragment.requireView()
                    .findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                ToastUtil.toast(
                    fragment.getString(R.string.copy_success),
                    fragment.requireActivity()
                )
                return
            }
        }
    }
}
