/*
 * Handles a debounced tap on applyView that copies share text for the current product, choosing
 * the route by fragment.searchType (10 to 13). For each type, the text in the edit_comment box
 * decides the route: if it holds that platform's placeholder, a platform-specific
 * copyShareTemplate function fills it in; otherwise commentStr.element is copied as it is. The
 * plain-copy route writes the same text to the clipboard, state.clipText and state.clipTextBySelf,
 * then shows a success toast.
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
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.sdk27.coroutines.onClick
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.wiget.ScrollEditText
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 单击事件
 */
fun FriendFragmentFootViewLambda.singleClick(
    applyView: View,
    rootView: View,
    commentStr: Ref.ObjectRef<String>
) {
    // ViewX.touchTime is shared static state, so the window counts from whatever tap last wrote
    // it, not only taps on this view.
    applyView.onClick {
        //1秒内的重复点击不响应
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = applyView.id
            // The time is updated only when a tap passes, so ignored taps do not extend the
            // window.
            ViewX.touchTime = System.currentTimeMillis()
            // Any searchType other than 10 to 13 falls through every branch, so the tap is stamped
            // but nothing is copied.
            if(fragment.searchType==10){//淘宝：文案不含口令占位符时直接复制文案，否则按分享模板复制
                // Any one of the four placeholders sends the tap to the template route, and the
                // edit_comment text is read again for each check.
                if(!(rootView.findViewById<ScrollEditText>(R.id.edit_comment).text.toString().contains("{口令地址}") || rootView.findViewById<ScrollEditText>(R.id.edit_comment).text.toString().contains("{购买方式}") || rootView.findViewById<ScrollEditText>(R.id.edit_comment).text.toString().contains("{淘口令}") || rootView.findViewById<ScrollEditText>(R.id.edit_comment).text.toString().contains("{通配淘口令}"))){
                    // context!! throws if the fragment is detached when the tap runs.
                    ClipboardManager(fragment.context!!).copyInClipboard(commentStr.element)
                    state.clipText = commentStr.element
                    state.clipTextBySelf = commentStr.element
                    ToastUtil.toast(fragment.getString(R.string.copy_success), fragment.requireActivity())
                }else if(checkTaobaoAuth(fragment, state.userProfileData)) {//判断淘宝授权，无分享模板信息时不复制
                    // isShare is set before the null check below, so it stays true even when no
                    // template is copied.
                    fragment.isShare = true
                    fragment.shareTemplateData?.let {
                        copyShareTemplate(
                            fragment,
                            rootView.findViewById(R.id.edit_comment),
                            state.commonProductData,
                            it
                        )
                    }
                }
            } else if(fragment.searchType==11){//拼多多商品
                // Unlike type 10, only this single placeholder selects the template route, which
                // gets goods_id and search_id.
                if(rootView.findViewById<ScrollEditText>(R.id.edit_comment).text.toString().contains("{拼多多链接}")) {
                    fragment.isShare = true
                    copyShareTemplatePdd(fragment, rootView.findViewById(R.id.edit_comment),fragment.goods_id,fragment.search_id)
                }else{
                    //复制文案信息
                    ClipboardManager(fragment.context!!).copyInClipboard(commentStr.element)
                    state.clipText = commentStr.element
                    state.clipTextBySelf = commentStr.element
                    ToastUtil.toast(fragment.getString(R.string.copy_success), fragment.requireActivity())
                }
            } else if(fragment.searchType==12){//京东商品
                if(rootView.findViewById<ScrollEditText>(R.id.edit_comment).text.toString().contains("{京东链接}")) {
                    fragment.isShare = true
                    // The JD template also receives coupon_url from the shared commonProductData.
                    copyShareTemplateJd(fragment, rootView.findViewById(R.id.edit_comment),fragment.goods_id,state.commonProductData.coupon_url)
                }else{
                    //复制文案信息
                    ClipboardManager(fragment.context!!).copyInClipboard(commentStr.element)
                    state.clipText = commentStr.element
                    state.clipTextBySelf = commentStr.element
                    ToastUtil.toast(fragment.getString(R.string.copy_success), fragment.requireActivity())
                }
            }else if(fragment.searchType==13){//爱库存商品
                if(rootView.findViewById<ScrollEditText>(R.id.edit_comment).text.toString().contains("{下单链接}")) {
                    fragment.isShare = true
                    copyShareTemplateIKuCun(fragment, rootView.findViewById(R.id.edit_comment),fragment.goods_id)
                }else{
                    //复制文案信息
                    ClipboardManager(fragment.context!!).copyInClipboard(commentStr.element)
                    state.clipText = commentStr.element
                    state.clipTextBySelf = commentStr.element
                    ToastUtil.toast(fragment.getString(R.string.copy_success), fragment.requireActivity())
                }
            }
        }
    }
}
