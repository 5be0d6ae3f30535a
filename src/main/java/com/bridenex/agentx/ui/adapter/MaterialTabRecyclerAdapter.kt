/*
 * Binds each product material record into a card showing the signed-in user's avatar and team, a
 * timestamp, a title, a text body, a comment block, up to nine images and a category tag. The
 * adapter only inflates item_recycler_material. CommonViewHolder looks up its views once, and
 * setData does all the binding on each reuse. Collapse state for the body and the comments is
 * stored on the record itself in is_show_all and is_comment_show_all, so a recycled view restores
 * whatever the user last chose. The click handlers share one debounce timestamp in ViewX, and
 * copying and sharing pass values through the global state object.
 */
package com.bridenex.agentx.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Layout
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
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.ui.adapter.CommonProductDataRecyclerArrayAdapter
import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.CommentData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.activity.MaterialShareActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalPadding
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.ImageViewer
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Holds CommonProductData items; the base RecyclerArrayAdapter owns the list and calls
 * OnCreateViewHolder and setData.
 */
class MaterialTabRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {

    /**
     * Every view type gets the same layout. parent is force-unwrapped, so a null parent throws.
     * Inflating with attachToRoot false lets the RecyclerView add the view itself while the
     * parent's layout params still apply.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val inflater = parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_recycler_material, parent, false)
        return CommonViewHolder(view)
    }

    /**
     * Nested without a reference to the adapter; every value it shows comes from the bound
     * CommonProductData or from the global state.
     */
    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {

        var image_avatar : ImageView

        var name : TextView
        var time : TextView
        var title: TextView
        var content : TextView
        var text_more : TextView
        var layout_share : LinearLayout

        /**
         * These four views make up the comment block, which is hidden as a whole when no comment
         * has text.
         */
        var textComment : TextView
        var clickCommentMore : TextView
        var clickCopy : TextView
        var llComment : LinearLayout
        var flow_layout : TagFlowLayout


        /**
         * Views are resolved once per holder so each setData only updates them; most ids come from
         * the com.priremex.app R class, flow_layout from this module's R.
         */
        init {
            val view = itemView!!

            image_avatar = view.find(com.priremex.app.R.id.image_avatar)

            name = view.find(com.priremex.app.R.id.text_name)
            time = view.find(com.priremex.app.R.id.text_time)
            title = view.find(com.priremex.app.R.id.text_title)
            content = view.find(com.priremex.app.R.id.text_content)
            text_more = view.find(com.priremex.app.R.id.text_more)
            layout_share = view.find(com.priremex.app.R.id.layout_share)

            textComment = view.find(com.priremex.app.R.id.text_comment)
            clickCommentMore = view.find(com.priremex.app.R.id.click_comment_more)
            clickCopy = view.find(com.priremex.app.R.id.click_copy)
            llComment = view.find(com.priremex.app.R.id.ll_comment)
            flow_layout = view.find(R.id.flow_layout)

        }


        /**
         * Runs on every bind, including when a recycled holder receives another record. That is
         * why the margin and the comment visibility set both their shown and hidden cases,
         * clearing what the previous record left. Click listeners are replaced on each call, so
         * the lambdas always close over the current data.
         */
        override fun setData(data: CommonProductData) {
            super.setData(data)
            itemView.apply {
                val view = itemView

                // The first row gets a 68dp top margin on white_background and all others 0. The
                // params object is edited in place and assigned back so the view asks for a new
                // layout.
                if (dataPosition == 0) {
                    (view.findViewById<View>(R.id.white_background).layoutParams as FrameLayout.LayoutParams).topMargin = view.dip(68)
                    (view.findViewById<View>(R.id.white_background)).layoutParams = view.findViewById<View>(R.id.white_background).layoutParams
                } else {
                    (view.findViewById<View>(R.id.white_background).layoutParams as FrameLayout.LayoutParams).topMargin = view.dip(0)
                    (view.findViewById<View>(R.id.white_background)).layoutParams = view.findViewById<View>(R.id.white_background).layoutParams
                }

                NLog.e("预告单22", state.userProfileData.toString())
                // Avatar and team come from the logged-in profile rather than from data, so every
                // row shows the same header.
                val avatar = state.userProfileData.taoke.avatar
                GlideApp.with(view.context).load(avatar)
                        .placeholder(R.mipmap.default_avatar).circleCrop()
                        .into(view.findViewById<ImageView>(R.id.image_avatar))
                val team = state.userProfileData.taoke.team
                name.text = team

                time.text = UTC8ToDate_mm(data.updated_at)
                title.text = data.title

                    // The block shows only when the list is non-null and non-empty and at least
                    // one comment has non-empty text; two comments with empty text still hide it.
                    if (data.comments != null && data.comments.isNotEmpty() && !isCommentEmpty(data.comments)) {
                    llComment.visibility = View.VISIBLE

                    // Each comment adds its text plus a newline, so comments "a" and "b" give
                    // "a\nb\n".
                    var str : String = ""
                    for (value in data.comments) {
                        str += (value.text + "\n")
                    }
                    textComment.text = str

                    val layout: Layout? = textComment.layout
                    // layout is null until the TextView has been laid out, and then the count
                    // falls back to 0. Otherwise it is the number of ellipsized characters on the
                    // last line.
                    var hiddenLineCount: Int = layout?.getEllipsisCount(textComment.lineCount - 1) ?: 0

                    // is_comment_show_all: 0 means not decided yet, 1 means collapsed to 3 lines,
                    // 2 means expanded to 20. Only 0 is re-evaluated, so a state set by tapping
                    // survives rebinding.
                    if (data.is_comment_show_all == 0) {
                        data.is_comment_show_all = if (hiddenLineCount > 0) 1 else 0
                    }
                    // A state still 0 here means nothing was cut, so the toggle is hidden and
                    // maxLines is left as it was.
                    clickCommentMore.visibility = if (data.is_comment_show_all > 0) View.VISIBLE else View.GONE
                    if (data.is_comment_show_all == 2) {
                        textComment.setMaxLines(20)
                        clickCommentMore.setText("收起")
                    } else if (data.is_comment_show_all == 1) {
                        textComment.setMaxLines(3)
                        clickCommentMore.setText("更多")
                    }
                }else{
                    llComment.visibility = View.GONE
                }

                //评论展开/收起
                clickCommentMore.onClick {
                    // The debounce uses the shared ViewX.touchTime. If the last accepted tap was
                    // at 1000 ms, a tap at 1300 ms is ignored and one at 1600 ms goes through. A
                    // tap on any button using this check blocks the others for the same window.
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = clickCommentMore.id
                        ViewX.touchTime = System.currentTimeMillis()

                        // Flips between 3 and 20 lines and stores the new state on the record;
                        // state 0 is ignored.
                        when (data.is_comment_show_all) {
                            2 -> {
                                textComment.setMaxLines(3)
                                clickCommentMore.setText("更多")

                                data.is_comment_show_all = 1
                            }
                            1 -> {
                                textComment.setMaxLines(20)
                                clickCommentMore.setText("收起")

                                data.is_comment_show_all = 2
                            }
                        }

                    }
                }

                //复制
                clickCopy.onClick {
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = clickCopy.id
                        ViewX.touchTime = System.currentTimeMillis()
                        // Copies the whole joined comment string, trailing newline included, not
                        // only the visible lines; the same string then goes into
                        // state.clipTextBySelf.
                        ClipboardManager(view.context).copyInClipboard(textComment.text.toString())

                        //记录自己复制的消息
                        state.clipTextBySelf = textComment.text.toString()

                        view.context.toast("复制成功")
                    }
                }

                // 最多取 9 张图片
                val image_list = data.contents.filter { "image" == it.type }
                        .map { it.value }
                        .take(9)
                        .toMutableList() as ArrayList<String>

                // Nested scrolling is turned off so the image grid does not take scroll gestures
                // from the outer list.
                view.find<RecyclerView>(R.id.grid_recycler_view).isNestedScrollingEnabled = false

                // A new grid adapter is built on every bind and filled with image_list. That list
                // keeps the values of "image" contents in order, capped at nine: twelve images
                // plus one text entry give the first nine image values.
                val adapter = CommonProductDataRecyclerArrayAdapter(view.context)
                adapter.addAll(image_list)
                adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        // The viewer gets the same capped list, so the tapped position indexes the
                        // same image.
                        ImageViewer.showDialog(image_list, position)
                    }
                })

                view.find<RecyclerView>(R.id.grid_recycler_view).adapter = adapter


                //分享
                view.find<LinearLayout>(R.id.layout_share).onClick {
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = layout_share.id
                        ViewX.touchTime = System.currentTimeMillis()

                        // The record is placed in state.commonProductData before
                        // MaterialShareActivity starts, and no extras are passed to the activity.
                        state.commonProductData = data
                        view.context.startActivity<MaterialShareActivity>()
                    }
                }

                /// content 文本内容设置
                content.maxLines = 6
                // Only the first content of type "text" is shown; when there is none the body is
                // an empty string.
                val data_text_value  = data.contents.find { "text" == it.type }
                content.setText(data_text_value?.value ?: "")

                //更多
                view.find<TextView>(R.id.text_more).onClick {
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = text_more.id
                        ViewX.touchTime = System.currentTimeMillis()

                    // Same scheme as the comments, with 6 and 20 lines: 1 expands, 2 collapses,
                    // and 0 does nothing because the button is hidden then.
                    when(data.is_show_all) {
                        1 -> {    //展开
                            content.maxLines = 20
                            text_more.text = "收起"
                            data.is_show_all = 2
                        }
                        2 -> {   //收起
                            content.maxLines = 6
                            text_more.text = "更多"
                            data.is_show_all = 1
                        }
                    }

                    }
                }

                // 绘制前根据省略行数决定是否显示"更多"，只执行一次
                val viewTreeObserver = content.viewTreeObserver
                // Runs before the next draw, after content has been measured with its 6-line
                // limit. At that point the layout and its ellipsis count are available, unlike
                // right after setText.
                viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {

                        NLog.e("layout_more_", "首页素材-更多")
                        val layout: Layout? = content.layout
                        // Reads the last line of the layout. A positive count means characters
                        // there were replaced by an ellipsis, so the body runs past the limit.
                        val ellipsisCount: Int = layout?.getEllipsisCount(content.lineCount - 1) ?: 0
                        NLog.e("onLayoutChange_", ellipsisCount)

                        // Decided once per record, as for comments; later binds reuse the stored 1
                        // or 2.
                        if (data.is_show_all == 0) {
                            data.is_show_all = if (ellipsisCount > 0) 1 else 0
                        }
                        view.find<TextView>(R.id.text_more).visibility = if (data.is_show_all > 0) View.VISIBLE else View.GONE
                        if (data.is_show_all == 2) {
                            content.maxLines = 20
                            view.find<TextView>(R.id.text_more).text = "收起"
                        } else if (data.is_show_all == 1) {
                            content.maxLines = 6
                            view.find<TextView>(R.id.text_more).text = "更多"
                        }

                        // The observer fetched earlier can stop being alive once the view is
                        // reattached, and removing a listener from a dead observer throws
                        // IllegalStateException. The view's current observer is used instead, so
                        // the listener runs only once.
                        if (viewTreeObserver.isAlive) {
                            viewTreeObserver.removeOnPreDrawListener(this)
                        } else {
                            content.getViewTreeObserver().removeOnPreDrawListener(this)
                        }
                        // Returning true lets this draw pass go ahead.
                        return true
                    }
                })

                var mValss : MutableList<String> = mutableListOf<String>()
                // type_name is force-unwrapped, so a null name throws. An empty name leaves the
                // tag list empty and no tag is drawn.
                if (data.type_name!!.length > 0) {
                    mValss.add(data.type_name)
                }
                // Each tag view is built in code with Anko: a 10sp pill with white text and
                // rounded corners whose fill color depends on the tag text.
                flow_layout.adapter = object : TagAdapter<String>(mValss) {
                    override fun getView(parent: FlowLayout?, position: Int, t: String): View {
                        return flow_layout.context.UI {
                            textView {
                                textSize = 10f
                                horizontalPadding = dip(10)
                                verticalPadding = dip(3)

                                var drawable = GradientDrawable()
                                drawable.cornerRadius = dip(24f).toFloat()
                                // Each known tag name maps to its own fill color; any other name
                                // uses the fallback in the else branch.
                                when (t) {
                                    "淘宝" -> {
                                        drawable.setColor(Color.parseColor("#FFF9550D"))
                                    }
                                    "秒杀" -> {
                                        drawable.setColor(Color.parseColor("#FFFFA91B"))
                                    }
                                    "新疆包邮" -> {
                                        drawable.setColor(Color.parseColor("#FF119EDA"))
                                    }
                                    "过夜单" -> {
                                        drawable.setColor(Color.parseColor("#FFA47EFF"))
                                    }
                                    "今日必推" -> {
                                        drawable.setColor(Color.parseColor("#FF11DADA"))
                                    }
                                    "淘抢购" -> {
                                        drawable.setColor(Color.parseColor("#FFFF2F9F"))
                                    }
                                    "爆款返场" -> {
                                        drawable.setColor(Color.parseColor("#FF46C715"))
                                    }
                                    "精推单" -> {
                                        drawable.setColor(Color.parseColor("#FF20B767"))
                                    }
                                    "预告单" -> {
                                        drawable.setColor(Color.parseColor("#FFFFC11F"))
                                    }
                                    else -> {
                                        drawable.setColor(Color.parseColor("#FFF90D46"))
                                    }

                                }

                                backgroundDrawable = drawable
                                textColor = Color.parseColor("#FFFfffff")

                                text = t
                            }
                        }.view
                    }
                }

            }
        }

        /**
         * Returns true when no comment has text, and also for an empty list. TextUtils.isEmpty
         * treats null and "" alike, and the loop stops at the first comment that has text.
         */
        fun isCommentEmpty(comments: List<CommentData>): Boolean {
            var isCommentEmpty = true
            for (value in comments) {
                if (!TextUtils.isEmpty(value.text)) {
                    isCommentEmpty = false
                    break
                }
            }
            return isCommentEmpty
        }
    }
}
