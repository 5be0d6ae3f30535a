/*
 * Binds each CommonProductData into an inflated row and wires its clicks to action objects that
 * receive the view, the holder and the item. share() does not work on the row's item. It reads and
 * changes the shared state.commonProductData, posts it through fragment.api on an IO thread, and
 * hands the result to the Share* actions on the main thread. The subscription goes into the
 * activity's subscriptionList. Holders are recycled, so setData resets every visibility, line
 * limit and listener on each bind.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.lib_base.img.GlideApp
import com.example.lib_base.img.ImageViewer
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * The Moments feed of the recommend tab: per product the team's avatar and name, time, up to nine
 * images or the video, the Moments text and the reply text (both folding), share and copy. The
 * clicks are the split-out actions of this package (ShareSingleClickAction, ExpandTextSingleClickAction,
 * CommentClickAction, SetDataSingleClick, the pre-draw listeners).
 */
class RecommendTabFriendRecyclerAdapter(context: Context?, var fragment: BaseFragment) :
    RecyclerArrayAdapter<CommonProductData>(context) {

    /**
     * Inflating with the parent and attachToRoot false keeps the layout params from the row layout
     * without adding the row to the parent.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> =
        CommonViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_recycler_recommend_tab_friend, parent, false), fragment)

    class CommonViewHolder(itemView: View?, var fragment: BaseFragment) : BaseViewHolder<CommonProductData>(itemView) {

        override fun setData(data: CommonProductData) {
            super.setData(data)
            val view = itemView
            // The avatar and team name come from state.userProfileData, not from the item, so
            // every row shows the same header.
            GlideApp.getInstance().glideLoad(context, state.userProfileData.taoke.avatar, view.findViewById<ImageView>(R.id.image_avatar), R.mipmap.default_avatar)
            view.findViewById<TextView>(R.id.name).text = state.userProfileData.taoke.team
            view.findViewById<TextView>(R.id.time).text = UTC8ToDate_mm(data.updated_time)

            val recyclerView: RecyclerView = view.findViewById(R.id.grid_recycler_view)
            val layoutVideo: FrameLayout = view.findViewById(R.id.layout_video)
            // A blank video (empty or whitespace only) shows the image grid; anything else shows
            // the video cover. Both branches set both visibilities because a recycled row may have
            // shown the other kind.
            if (data.push_video.isBlank()) {
                recyclerView.visibility = View.VISIBLE
                layoutVideo.visibility = View.GONE
                // Nested scrolling is turned off so the grid scrolls with the outer list.
                recyclerView.isNestedScrollingEnabled = false
                // Each bind creates a new grid adapter that holds at most the first nine images.
                recyclerView.adapter = CommonProductDataRecyclerArrayAdapter(view.context).apply {
                    addAll(data.images.take(9))
                    // The viewer gets the full images list and the tapped position. Because tiles
                    // are the first nine images in order, the position matches, for example the
                    // third tile opens index 2. When there is no current activity, the tap does
                    // nothing.
                    setOnItemClickListener { position ->
                        commonX.currentActivity?.run { ImageViewer.showDialog(data.images, position, supportFragmentManager) }
                    }
                }
            } else {
                recyclerView.visibility = View.GONE
                layoutVideo.visibility = View.VISIBLE
                // The cover URL is the video URL with a fixed processing query appended after "?",
                // so it relies on push_video having no query string of its own.
                GlideApp.getInstance().glideLoad(context, data.push_video + "?x-oss-process=video/snapshot,t_10000,f_jpg,m_fast",
                    view.findViewById<ImageView>(R.id.image_video), R.mipmap.default_product)
                layoutVideo.setOnClickListener {
                    view.context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(data.push_video), "video/*"))
                }
            }

            val shareView: LinearLayout = view.findViewById(R.id.layout_share)
            // A new ShareSingleClickAction is built on every click and invoked with the click's
            // coroutine scope and view.
            shareView.onClick { v -> ShareSingleClickAction(shareView, view, this@CommonViewHolder, data)(this, v) }

            val contentView: TextView = view.findViewById(R.id.content)
            // Resetting to 6 lines on every bind undoes any expansion left on a recycled row. The
            // pre-draw listener receives the observer it was added to.
            contentView.maxLines = 6
            contentView.text = data.sns_template
            contentView.viewTreeObserver.let { it.addOnPreDrawListener(ContentPreDrawListener(contentView, it, view, this, data)) }
            val moreView: TextView = view.findViewById(R.id.text_more)
            moreView.onClick { v -> ExpandTextSingleClickAction(moreView, view, this@CommonViewHolder, data)(this, v) }

            val commentView: TextView = view.findViewById(R.id.text_comment)
            // The reply text folds at 3 lines, reset on each bind for the same reason as the
            // content text.
            commentView.maxLines = 3
            commentView.text = data.sns_reply_template
            commentView.viewTreeObserver.let { it.addOnPreDrawListener(CommentPreDrawListener(commentView, it, view, this, data)) }
            val commentMoreView: TextView = view.findViewById(R.id.click_comment_more)
            commentMoreView.onClick { CommentClickAction(commentMoreView, view, this@CommonViewHolder, data).invokeSuspend() }

            val layoutCopy: LinearLayout = view.findViewById(R.id.ll_copy)
            // The copy click builds a SetDataSingleClick and runs its onSingleClick at once.
            layoutCopy.onClick { SetDataSingleClick(layoutCopy, view, this@CommonViewHolder, data).onSingleClick() }
        }

        /**
         * Pushes state.commonProductData to Moments. An item already pushed asks first
         * (ShareWarnDialogBuilder), whose confirm calls share(true).
         */
        fun share(is_shared_alert: Boolean = false) {
            // Because is_shared_alert defaults to false, a first call on an already pushed item
            // always stops at the warning.
            if (state.commonProductData.has_sns_pushed && !is_shared_alert) {
                context.alert(ShareWarnDialogBuilder(this)).show()
                return
            }
            // requireActivity throws when the fragment is detached; the cast requires the host to
            // be a BaseActivity.
            val activity = fragment.requireActivity() as BaseActivity
            activity.showProgressDialog()
            val commonProductData = state.commonProductData
            // These resets are made on the shared state object itself, so after the call it keeps
            // no extra images, has_materials 0, is_hurry 0 and is_sns 1.
            commonProductData.extra_images.clear()
            commonProductData.has_materials = 0
            commonProductData.is_hurry = 0
            commonProductData.is_sns = 1
            // The request runs on an IO thread and results come back on the main thread.
            // ShareActionAllowNullAction runs in doOnNext before ShareResponseAction receives the
            // value.
            fragment.api.shareProduct(commonProductData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ShareActionAllowNullAction(activity, true, this, this))
                .subscribe(ShareResponseAction(activity, true, this, this), ShareErrorAction<Any>(activity, true, this, this))
                .addInList(activity.subscriptionList)
        }
    }
}
