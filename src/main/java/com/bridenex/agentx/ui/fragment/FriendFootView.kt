/*
 * Inflates a footer view for FriendFragment and wires its buttons back to that fragment. The
 * comment text comes from state.commonProductData. It uses the joined comment texts when they are
 * present and not empty, otherwise the reply template, otherwise the comment area is hidden. The
 * copy and share buttons pass the footer, the computed comment text and this builder to fragment
 * methods. The QQ zone and save buttons first set fragment.isShare.
 */
package com.bridenex.agentx.ui.fragment

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bridenex.agentx.R
import com.priremex.app.source.state
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.wiget.ScrollEditText
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

internal class FriendFootView(private val fragment: FriendFragment) :
    () -> View {
    override fun invoke(): View {
        val footView = fragment.layoutInflater.inflate(R.layout.foot_view_friend, null)
        // Stays empty when commonProductData is null, so copy then receives an empty string.
        var comments: String = ""
        state.commonProductData?.let { data ->

            if (data.comments != null && !data.comments.isNullOrEmpty()
                && !fragment.isCommentEmpty(data.comments)
            ) {
                footView.findViewById<LinearLayout>(R.id.ll_comment).visibility = View.VISIBLE
                // Each text gets a trailing newline, e.g. texts a and b become "a\nb\n".
                data.comments.forEach { t -> comments += t.text + "\n" }

                footView.findViewById<ScrollEditText>(R.id.edit_comment).setText(comments)
            } else if (data.sns_reply_template != "") {
                footView.findViewById<LinearLayout>(R.id.ll_comment).visibility = View.VISIBLE
                comments = data.sns_reply_template
                footView.findViewById<ScrollEditText>(R.id.edit_comment).setText(comments)
            } else {
                footView.findViewById<LinearLayout>(R.id.ll_comment).visibility = View.GONE
            }
        }

        footView.findViewById<TextView>(R.id.tv_copy_comment)
            .apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
            .apply {
                onClick { view ->
                    fragment.copyComment(view, footView, comments, this@FriendFootView)
                }
            }

        footView.findViewById<LinearLayout>(R.id.layout_weixin).onClick {
            fragment.shareWeixin(footView, this@FriendFootView)
        }

        footView.findViewById<LinearLayout>(R.id.layout_weixin_friend).onClick {
            fragment.shareWeixinFriend(footView, this@FriendFootView)
        }

        footView.findViewById<LinearLayout>(R.id.layout_QQ).onClick {
            fragment.shareQq(footView, this@FriendFootView)
        }
        footView.findViewById<LinearLayout>(R.id.layout_QQ_space).onClick {
            fragment.isShare = true
            fragment.originShare {
                ShareFileUtils.shareImageToQZone(footView.context, fragment.imagePaths)
            }
        }

        footView.findViewById<LinearLayout>(R.id.layout_save).onClick {
            fragment.isShare = true
            fragment.saveYiJian {
                // EmptyAction supplies a callback that does nothing once saveImagesLocal calls it.
                fragment.saveImagesLocal(EmptyAction)
            }
        }

        return footView
    }

}
