/*
 * Binds CommonProductData items into feed rows showing the logged-in user's team avatar and name,
 * each item's time, title, comments, up to nine images, a text body and one type tag. The adapter
 * only inflates one row layout; all binding happens in CommonViewHolder.setData, which runs on
 * every bind and replaces every click listener each time. Expand and collapse state for body and
 * comments is kept on the data object (0 not yet measured, 1 collapsed, 2 expanded), so it
 * survives view recycling. All click handlers share a one-second debounce through the global
 * ViewX.touchTime. Taps hand the item to other screens through state.commonProductData, and a long
 * press requests a share template and copies the body text to the clipboard.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.img.GlideApp
import com.example.lib_base.img.ImageViewer
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.actions.copyShareTemplate
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommentData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.MaterialShareActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Array-backed adapter in which every row uses the same layout and holder.
 */
class MaterialTabRecyclerAdapter(context: Context?)
    : RecyclerArrayAdapter<CommonProductData>(context) {
    /**
     * viewType is ignored, so every position gets item_recycler_material; a null parent throws at
     * the !! before anything is inflated.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val layoutInflater = parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.item_recycler_material, parent, false)
        return CommonViewHolder(view)
    }

    /**
     * All child views are looked up once here, so setData only reassigns content; a null itemView
     * throws on the first !!.
     */
    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        var image_avatar: ImageView = itemView!!.findViewById(R.id.image_avatar)
        var name: TextView = itemView!!.findViewById(R.id.name)
        var time: TextView = itemView!!.findViewById(R.id.time)
        var title: TextView = itemView!!.findViewById(R.id.title)
        var content: TextView = itemView!!.findViewById(R.id.content)
        var text_more: TextView = itemView!!.findViewById(R.id.text_more)
        var layout_share: LinearLayout = itemView!!.findViewById(R.id.layout_share)
        var textComment: TextView = itemView!!.findViewById(R.id.textComment)
        var clickCommentMore: TextView = itemView!!.findViewById(R.id.clickCommentMore)
        var clickCopy: TextView = itemView!!.findViewById(R.id.clickCopy)
        var llComment: LinearLayout = itemView!!.findViewById(R.id.llComment)
        var flow_layout: TagFlowLayout = itemView!!.findViewById(R.id.flow_layout)

        /**
         * Returns true for an empty list and for lists whose texts are all null or empty; one
         * non-empty text is enough for false. Example: texts ["", null] give true, ["", "a"] give
         * false.
         */
        fun isCommentEmpty(comments: List<CommentData>):Boolean{
            comments.forEach {
                if(!TextUtils.isEmpty(it.text)){
                    return false
                }
            }
            return true
        }
        override fun setData(data: CommonProductData) {
            super.setData(data)
            val itemView = itemView
            // Only the first row gets a 68dp top margin on the white background; every other row
            // is set back to 0 so a recycled first-row view does not keep the gap.
            if (dataPosition == 0) {
                val layoutParams = itemView.findViewById<View>(R.id.white_background).layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = itemView.context.dip(68)
                itemView.findViewById<View>(R.id.white_background).layoutParams = layoutParams
            } else {
                val layoutParams = itemView.findViewById<View>(R.id.white_background).layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = itemView.context.dip(0)
                itemView.findViewById<View>(R.id.white_background).layoutParams = layoutParams
            }

            // Avatar and team name come from the logged-in user's profile, not from data, so they
            // are the same on every row.
            GlideApp.getInstance().glideLoadCrop(
                    itemView.context,
                    state.userProfileData.taoke.avatar,
                    itemView.findViewById(R.id.image_avatar) as ImageView,
                    R.mipmap.default_avatar)
            name.text = state.userProfileData.taoke.team
            time.text = UTC8ToDate_mm(data.updated_at)
            title.text = data.title
            val comments = data.comments
            // The comment block is shown only when at least one comment has non-empty text;
            // otherwise it is hidden.
            if(comments != null && comments.isNotEmpty() && !isCommentEmpty(comments)) {
                llComment.visibility = View.VISIBLE
                // Each comment's text is followed by a newline, so the joined text always ends
                // with one.
                var commentText = ""
                comments.forEach {
                    commentText += "${it.text}\n"
                }
                textComment.text = commentText
                // If the TextView has no layout yet, ellipsisCount stays 0 and the item is treated
                // as not overflowing.
                val layout = textComment.layout
                var ellipsisCount = 0
                if (layout != null) {
                    ellipsisCount = layout.getEllipsisCount(textComment.lineCount - 1)
                }
                // State is measured only once per item: 0 means not yet decided, and Math.min caps
                // any ellipsis count to 1 (collapsed). Example: 14 ellipsized characters give 1,
                // none leaves 0 so the toggle stays hidden.
                if (data.is_comment_show_all == 0) {
                    data.is_comment_show_all = Math.min(ellipsisCount, 1)
                }
                // The toggle shows only for items in state 1 or 2.
                clickCommentMore.visibility = if (data.is_comment_show_all > 0) View.VISIBLE else View.GONE
                if (data.is_comment_show_all == 2) {
                    textComment.maxLines = 20
                    clickCommentMore.text = itemView.context.getString(R.string.hide)
                } else if (data.is_comment_show_all == 1) {
                    textComment.maxLines = 3
                    clickCommentMore.text = itemView.context.getString(R.string.more)
                }
            }else {
                llComment.visibility = View.GONE
            }

            // Toggles comments between 3 lines with the "more" label (state 1) and 20 lines with
            // the "hide" label (state 2); state 0 does nothing.
            clickCommentMore.onClick {
                // Ignore clicks that come within a second of the previous one
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    // touchViewId and touchTime are global, so a click on any view using ViewX
                    // within the last second blocks this one as well.
                    ViewX.touchViewId = clickCommentMore.id
                    ViewX.touchTime = System.currentTimeMillis()
                    when (data.is_comment_show_all) {
                        2 -> {
                            textComment.maxLines = 3
                            clickCommentMore.text = itemView.context.getString(R.string.more)
                            data.is_comment_show_all = 1
                        }
                        1 -> {
                            textComment.maxLines = 20
                            clickCommentMore.text = itemView.context.getString(R.string.hide)
                            data.is_comment_show_all = 2
                        }
                    }
                }
            }
            // Copies the whole joined comment text, trailing newline included, and records it in
            // state.clipTextBySelf; the debounce is the same one shared by every handler.
            clickCopy.onClick {
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = clickCopy.id
                    ViewX.touchTime = System.currentTimeMillis()
                    ClipboardManager(itemView.context).copyInClipboard(textComment.text.toString())
                    state.clipTextBySelf = textComment.text.toString()
                    com.example.lib_base.util.ToastUtil.toast(itemView.context.getString(R.string.copy_success),itemView.context)
                }
            }

            // Keeps image entries in their order, takes their values and drops all after the
            // ninth. Example: 12 images show the first 9.
            val list = data.contents.filter {
                content ->
                content.type == "image"
            }.map {
                content ->
                content.value
            }.take(9)
            // The same list feeds both the grid and the viewer, so a tapped grid position is the
            // index the viewer opens at.
            val list1 = ArrayList<String>(list)
            itemView.findViewById<RecyclerView>(R.id.grid_recycler_view).let {
                // Nested scrolling is off so the inner grid does not take scroll gestures from the
                // feed.
                it.isNestedScrollingEnabled = false
                // A new adapter is built on every bind, so images from a previous item never carry
                // over.
                it.adapter = CommonProductDataRecyclerArrayAdapter(itemView.context).also {
                    mAdapter->
                    mAdapter.addAll(list1)
                    mAdapter.setOnItemClickListener { position ->
                        commonX.currentActivity?.let {
                            ImageViewer.showDialog(
                                    list1,
                                    position,
                                    it.supportFragmentManager
                            )
                        }
                    }
                }
            }

            layout_share.onClick {
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = layout_share.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // MaterialShareActivity gets the item through state.commonProductData, so this
                    // must be set before starting it.
                    state.commonProductData = data
                    itemView.context.startActivity<MaterialShareActivity>()
                }
            }

            // maxLines is reset to 6 before the new text is set; the pre-draw listener below then
            // applies the item's stored state. The body is the first text-type entry, or empty if
            // none.
            content.maxLines = 6
            content.text = (data.contents.find {
                it.type == "text"
            }?.value ?: "")

            // Same two-state toggle as the comments, but between 6 and 20 lines, driven by
            // is_show_all.
            text_more.onClick {
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = text_more.id
                    ViewX.touchTime = System.currentTimeMillis()
                    when (data.is_show_all) {
                        2 -> {
                            content.maxLines = 6
                            itemView.findViewById<TextView>(R.id.text_more).text = itemView.context.getString(R.string.more)
                            data.is_show_all = 1
                        }
                        1 -> {
                            content.maxLines = 20
                            itemView.findViewById<TextView>(R.id.text_more).text = itemView.context.getString(R.string.hide)
                            data.is_show_all = 2
                        }
                    }
                }
            }

            content.onClick {
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = content.id
                    ViewX.touchTime = System.currentTimeMillis()
                    state.commonProductData = data
                    // The detail screen reads the item from state.commonProductData and gets an
                    // "act" extra.
                    itemView.context.startActivity<RecommendProductDetailActivity>("act" to "素材")
                }
            }

            // The context must be a BaseActivity, or the cast throws. Returning true consumes the
            // long press so the tap handler does not also fire.
            content.setOnLongClickListener {
                val activity = itemView.context as BaseActivity
                state.commonProductData = data
                val shareTemplate = activity.api.shareTemplate
                activity.showProgressDialog()
                shareTemplate
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // If the user has moved to another screen, the result is turned into
                            // an error with this marker message, which the error handler below
                            // recognises and does not toast.
                            if (commonX.currentActivity != activity) throw Throwable("当前界面已改变")
                        }
                        .subscribe({ wrapper ->
                            if (wrapper.is_guest) {
                                // A guest is sent to the re-login screen with action logout, and
                                // the current activity is stored so login can return to it.
                                ToastUtil.toast(wrapper.message, activity)
                                commonX.loginForwardActivity = activity
                                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                // The home screen stays open under the login screen and goes on
                                // to the cleanup below.
                                if (activity !is HomeActivity) activity.finish()
                            } else if (wrapper.status) {
                                // A null data payload is only logged; the branch below still
                                // copies plain text and skips the template path.
                                if (wrapper.data == null) NLog.e("okhttp:data is null")
                                // Checked again because the screen may have changed between
                                // doOnNext and this callback.
                                if (commonX.currentActivity == activity) {
                                    activity.hideErrorPage()
                                    val shareTemplateData = wrapper.data
                                    val value = data.contents.find {
                                        content ->
                                        content.type == "text"
                                    }?.value ?: ""
                                    // Text with none of these four placeholders is copied as is.
                                    // Otherwise, when template data came, Taobao authorisation is
                                    // checked first, and the template filling happens in
                                    // copyShareTemplate.
                                    if (!value.contains("{口令地址}") && !value.contains("{购买方式}") &&
                                            !value.contains("{淘口令}") && !value.contains("{通配淘口令}")) {
                                        ClipboardManager(activity)
                                                .copyInClipboard(value)
                                        // Both clip fields are set here, while the comment copy
                                        // button sets only clipTextBySelf.
                                        state.clipTextBySelf = value
                                        state.clipText = value
                                        com.example.lib_base.util.ToastUtil.toast(activity.getString(R.string.copy_success),itemView.context)
                                    } else if (shareTemplateData != null && activity.checkTaobaoAuth(state.userProfileData)) {
                                        activity.copyShareTemplate(value, state.commonProductData, shareTemplateData)
                                    }
                                }
                            } else {
                                ToastUtil.toast(wrapper.message, activity)
                            }
                            // Every successful response, guest or failure included, ends the same
                            // way: refresh-stop event posted, any swipeRefreshLayout in the
                            // activity stopped, progress dialog dismissed.
                            MagicBus.post(ActionStopRefresh())
                            (activity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                            activity.dismissProgressDialog()
                        }, { error ->
                            MagicBus.post(ActionHttpError())
                            (activity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                            activity.dismissProgressDialog()
                            // A null error message falls back to the net_error string; the
                            // screen-changed marker shows no toast at all.
                            if (error.message != "当前界面已改变") {
                                ToastUtil.toast(if (error.message == null) activity.getString(R.string.net_error) else error.message!!, activity)
                            }
                        }).addInList(activity.subscriptionList)
                // The subscription was added to activity.subscriptionList, so it is tied to the
                // activity's subscription list.
                true
            }

            // The ellipsis count is only known once the text has been laid out
            val mViewTreeObserver = content.viewTreeObserver
            // Runs once just before the next draw, when the body has been laid out, to decide
            // whether the "more" toggle is needed.
            mViewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val layout = content.layout
                    var ellipsisCount = 0
                    if (layout != null) {
                        ellipsisCount = layout.getEllipsisCount(content.lineCount - 1)
                    }
                    // Same scheme as the comments: 0 becomes 1 if the last visible line is
                    // ellipsized, otherwise stays 0 and the toggle hides.
                    if (data.is_show_all == 0) {
                        data.is_show_all = Math.min(ellipsisCount, 1)
                    }
                    itemView.findViewById<TextView>(R.id.text_more).setVisibility(if (data.is_show_all > 0) View.VISIBLE else View.GONE)
                    if (data.is_show_all == 2) {
                        content.maxLines = 20
                        itemView.findViewById<TextView>(R.id.text_more).text = itemView.context.getString(R.string.hide)
                    } else if (data.is_show_all == 1) {
                        content.maxLines = 6
                        itemView.findViewById<TextView>(R.id.text_more).text = itemView.context.getString(R.string.more)
                    }
                    // The listener removes itself after one pass; if the captured observer is no
                    // longer alive, removal goes through the view's current observer. Returning
                    // true lets the draw go ahead.
                    if (mViewTreeObserver.isAlive) {
                        mViewTreeObserver.removeOnPreDrawListener(this)
                    } else {
                        content.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    return true
                }
            })

            // At most one tag is shown, and only when type_name is non-empty; an empty list leaves
            // the flow layout without tags.
            val strings = ArrayList<String>()
            if (data.type_name.isNotEmpty()) {
                strings.add(data.type_name)
            }

            // Each tag is built as a small white-text pill whose background colour is picked by
            // the tag's text.
            flow_layout.adapter = object : TagAdapter<String>(strings) {
                override fun getView(parent: FlowLayout?, position: Int, t: String): View {
                    val context = flow_layout.context
                    // AnkoContextImpl with false builds the TextView without setting it as any
                    // activity's content, so the flow layout can attach it.
                    return AnkoContextImpl(context, context, false).textView {
                        textSize = 10f
                        horizontalPadding = dip(10)
                        verticalPadding = dip(3)
                        backgroundDrawable = GradientDrawable().apply {
                            cornerRadius = dip(24f).toFloat()
                            // Tag names not listed fall through to the default colour.
                            setColor(Color.parseColor(when (t) {
                                "精推单" -> "#FF20B767"
                                "新疆包邮" -> "#FF119EDA"
                                "秒杀" -> "#FFFFA91B"
                                "淘抢购" -> "#FFFF2F9F"
                                "爆款返场" -> "#FF46C715"
                                "聚划算" -> "#FFF90D46"
                                "天猫" -> "#FFF90D46"
                                "淘宝" -> "#FFF9550D"
                                "预告单" -> "#FFFFC11F"
                                "团队素材" -> "#FFF90D46"
                                "今日必推" -> "#FF11DADA"
                                "过夜单" -> "#FFA47EFF"
                                else -> "#FFF90D46"
                            }))
                        }

                        // Tag text is always white, whatever the background colour.
                        textColor = Color.parseColor("#FFFfffff")
                        text = t
                    }
                }
            }

        }
    }
}
