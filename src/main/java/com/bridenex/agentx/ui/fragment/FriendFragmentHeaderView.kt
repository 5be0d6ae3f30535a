/*
 * Builds the header of the friend page: an EditText seeded with the product text and an underlined
 * copy link. After the shared debounce, tapping the link copies the plain product text to the
 * clipboard when the EditText holds none of the share placeholders. Otherwise it checks Taobao
 * auth and passes the EditText, product and share template to copyShareTemplate.
 */
package com.bridenex.agentx.ui.fragment

import android.graphics.Paint
import android.view.View
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.checkTaobaoAuth
import com.bridenex.agentx.actions.copyShareTemplate
import com.priremex.app.source.state
import kotlinx.android.synthetic.main.header_view_friend.view.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Builds the friend header view. Each call inflates a new view and points friendFragment.edit_text
 * at that view's EditText.
 */
internal class FriendFragmentHeaderView(private val friendFragment: FriendFragment) : () -> View {
    override fun invoke(): View {
        // Inflated with no parent, so the root comes back detached and the caller must add it to a
        // container.
        val view = friendFragment.layoutInflater.inflate(R.layout.header_view_friend, null).apply {
            edit.setText(state.commonProductData.text)
            friendFragment.edit_text = edit
            // OR-ing keeps the existing paint flags and adds only the underline.
            tv_copy_text.paintFlags = tv_copy_text.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            tv_copy_text.onClick {
                //禁止连点.
                if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // Stamps which view took the tap, in the same ViewX state that the other click
                // handlers read.
                ViewX.touchViewId = tv_copy_text.id
                // Debounce shared through ViewX: a tap within 500 ms of the last stamped tap is
                // dropped. For example, a tap 300 ms later returns early.
                ViewX.touchTime = System.currentTimeMillis()
                //不含占位符时直接复制文本,否则按分享模板复制
                if (!edit.text.toString().let {
                        // Any one of these four tokens sends the tap down the share-template path.
                        it.contains("{口令地址}") ||
                                it.contains("{购买方式}") ||
                                it.contains("{淘口令}") ||
                                it.contains("{通配淘口令}")
                    }) {
                    // Copies state.commonProductData.text, while the placeholder test above reads
                    // the EditText.
                    ClipboardManager(friendFragment.context!!).copyInClipboard(state.commonProductData.text)
                    // Both clipText and clipTextBySelf receive the copied text.
                    state.clipTextBySelf = state.commonProductData.text.also { state.clipText = it }
                    toast("复制成功")
                    return@onClick
                }
                // When checkTaobaoAuth returns false the tap ends here and isShare is left
                // unchanged.
                if (!friendFragment.checkTaobaoAuth(state.userProfileData)) return@onClick
                // Reached only after the Taobao auth check passes. shareTemplateData must be
                // non-null here, or the !! throws.
                friendFragment.isShare = true
                friendFragment.copyShareTemplate(edit, state.commonProductData, friendFragment.shareTemplateData!!)
            }
        }
        // edit_text on the fragment now points into this returned view.
        return view
    }
}
