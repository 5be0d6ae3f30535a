/*
 * Inflates the header that holds the editable share text and its copy link, and fills the edit
 * text from state.commonProductData. The copy click shares the 1000 ms ViewX guard with the
 * fragment's other clicks, then branches on fragment.searchType. Each type has its own
 * placeholder: with the placeholder, a fragment copy helper builds the text; without it, the text
 * is copied as typed and recorded in state.clipText and state.clipTextBySelf. Every template path
 * sets fragment.isShare before handing off.
 */
package com.priremex.app.ui.fragment

import android.graphics.Paint
import android.view.View
import android.widget.TextView

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.actions.copyShareTemplate
import com.priremex.app.actions.copyShareTemplateIKuCun
import com.priremex.app.actions.copyShareTemplateJd
import com.priremex.app.actions.copyShareTemplatePdd
import com.priremex.app.source.state

import kotlinx.android.synthetic.main.header_view_friend.view.*

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Builds the header view for FriendFragment and exposes its EditText as fragment.edit_text.
 */
internal class FriendFragmentHeaderView(private val fragment: FriendFragment) : () -> View {

    override fun invoke(): View {
        // The null root means the header's root layout params from the XML are not applied.
        var view = fragment.layoutInflater.inflate(R.layout.header_view_friend, null)

        // An empty product text falls back to short_title.
        view.edit.setText(if (state.commonProductData.text.isNotEmpty()) state.commonProductData.text else state.commonProductData.short_title)
        // Each invoke replaces the fragment's reference with the newly inflated EditText.
        fragment.edit_text = view.edit
        // OR-ing keeps the existing paint flags and only adds the underline.
        view.tv_copy_text.paintFlags = view.tv_copy_text.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        view.tv_copy_text.onClick {
            // The touch time is shared through ViewX, so a click within 1000 ms of the last
            // recorded one is ignored. For example, a click 999 ms later does nothing.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                //记录点击View的id
                NLog.e("singleClick", (System.currentTimeMillis() - ViewX.touchTime))
                // The view id and time are recorded before any branch runs, so a click that ends
                // up copying nothing still starts the 1000 ms block.
                ViewX.touchViewId = view.tv_copy_text.id
                ViewX.touchTime = System.currentTimeMillis()
                // Only searchType 10 to 13 act here, and any other value makes the click do
                // nothing.
                if (fragment.searchType == 10) {

                    // Text with none of these placeholders is copied as is. Text with any of them
                    // goes through copyShareTemplate, but only if checkTaobaoAuth passes;
                    // otherwise nothing is copied.
                    if (!(view.edit.text.toString().contains("{口令地址}") || view.edit.text.toString().contains("{购买方式}") || view.edit.text.toString().contains("{淘口令}") || view.edit.text.toString().contains(
                            "{通配淘口令}"))) {
                        // context!! throws if the fragment is detached when the click arrives.
                        ClipboardManager(fragment.context!!).copyInClipboard(view.edit.text.toString())
                        // Both state fields get the same copied text.
                        state.clipText = view.edit.text.toString()
                        state.clipTextBySelf = view.edit.text.toString()
                        ToastUtil.toast(fragment.getString(R.string.copy_success), fragment.requireActivity())
                    }
                    else if (fragment.checkTaobaoAuth(state.userProfileData)) {
                        fragment.isShare = true
                        // isShare is set even when shareTemplateData is null and no template is
                        // copied.
                        fragment.shareTemplateData?.let { fragment.copyShareTemplate(view.edit as TextView, state.commonProductData, it) }
                    }
                }
                else if (fragment.searchType == 11) {
                    // Only this placeholder selects the template path, and any other text is
                    // copied unchanged.
                    if (view.edit.text.toString().contains("{拼多多链接}")) {
                        fragment.isShare = true
                        // The PDD helper receives the fragment's goods_id and search_id.
                        fragment.copyShareTemplatePdd(view.edit as TextView, fragment.goods_id, fragment.search_id)
                    }
                    else {
                        // Same plain copy as in the searchType 10 branch.
                        ClipboardManager(fragment.context!!).copyInClipboard(view.edit.text.toString())
                        state.clipText = view.edit.text.toString()
                        state.clipTextBySelf = view.edit.text.toString()
                        ToastUtil.toast(fragment.getString(R.string.copy_success), fragment.requireActivity())
                    }
                }
                else if (fragment.searchType == 12) {
                    // Only this placeholder selects the template path, and any other text is
                    // copied unchanged.
                    if (view.edit.text.toString().contains("{京东链接}")) {
                        fragment.isShare = true
                        // The JD helper receives goods_id and the product's coupon_url from state.
                        fragment.copyShareTemplateJd(view.edit as TextView, fragment.goods_id, state.commonProductData.coupon_url)
                    }
                    else {
                        ClipboardManager(fragment.context!!).copyInClipboard(view.edit.text.toString())
                        state.clipText = view.edit.text.toString()
                        state.clipTextBySelf = view.edit.text.toString()
                        ToastUtil.toast(fragment.getString(R.string.copy_success), fragment.requireActivity())
                    }
                }  else if (fragment.searchType == 13) {
                    // Only this placeholder selects the template path, and any other text is
                    // copied unchanged.
                    if (view.edit.text.toString().contains("{下单链接}")) {
                        fragment.isShare = true
                        // The iKuCun helper receives only goods_id.
                        fragment.copyShareTemplateIKuCun(view.edit as TextView, fragment.goods_id)
                    }
                    else {
                        ClipboardManager(fragment.context!!).copyInClipboard(view.edit.text.toString())
                        state.clipText = view.edit.text.toString()
                        state.clipTextBySelf = view.edit.text.toString()
                        ToastUtil.toast(fragment.getString(R.string.copy_success), fragment.requireActivity())
                    }
                }
            }
        }
        // The click listener stays attached to the returned view.
        return view
    }
}
