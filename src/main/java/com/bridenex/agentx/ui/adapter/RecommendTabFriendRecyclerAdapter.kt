/*
 * Binds each CommonProductData row into a feed card with an avatar and team name taken from
 * state.userProfileData, an update time, either an image grid or a video cover, post text and
 * reply text that collapse to a few lines, and copy and share actions. The adapter inflates each
 * row and hands the owning fragment to the view holder, which uses it for the API object and the
 * hosting activity. Sharing passes through shared app state: the share button first stores the
 * row's data in state.commonProductData, and share() reads only from there. For an item already
 * pushed, share() asks for confirmation; otherwise it marks the item and sends the share request,
 * routing results to ShareSuccessAction and ShareErrorAction.
 */
package com.bridenex.agentx.ui.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.CommonProductDataRecyclerArrayAdapter

import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.ImageViewer
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The fragment is kept so that each view holder can reach its api object and its activity when
 * sharing.
 */
class RecommendTabFriendRecyclerAdapter(context: Context?, var fragment: BaseFragment) :
    RecyclerArrayAdapter<CommonProductData>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // The non-null assertion throws if RecyclerView ever passes a null parent.
        val layoutInflater =
            parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with attachToRoot false takes layout params from the parent but leaves adding
        // the view to RecyclerView.
        return CommonViewHolder(
            layoutInflater.inflate(
                R.layout.item_recycler_recommend_tab_friend,
                parent,
                false
            ),
            fragment
        )
    }


    class CommonViewHolder(itemView: View?, var fragment: BaseFragment) :
        BaseViewHolder<CommonProductData>(itemView) {


        /**
         * Runs on every rebind, so every view and listener is set again for the new item and
         * nothing from an earlier item is relied on.
         */
        override fun setData(data: CommonProductData) {
            super.setData(data)
            val view = itemView
            GlideApp.with(view.context)
                .load(state.userProfileData.taoke.avatar)
                .placeholder(R.mipmap.default_avatar)
                .circleCrop()
                .into(view.findViewById<ImageView>(R.id.image_avatar))
            val tags = arrayListOf<String>()
            tags.add(if (data.shop_type == "B") "天猫" else "淘宝")
            if (data.is_live) tags.add("精推单")
            tags.addAll(data.tags)
            if (tags.contains("普通活动")) tags.remove("普通活动")
            if (tags.contains("")) tags.remove("")


            val userName: TextView = view.findViewById(R.id.name)
            userName.text = state.userProfileData.taoke.team
            val time: TextView = view.findViewById(R.id.time)
            time.text = UTC8ToDate_mm(data.updated_time)
            val recyclerView: RecyclerView = view.findViewById(R.id.grid_recycler_view)
            val layoutVideo: FrameLayout = view.findViewById(R.id.layout_video)
            // isBlank treats an empty or whitespace-only link as no video, so such items fall back
            // to the image grid.
            if (data.push_video.isBlank()) {
                recyclerView.visibility = View.VISIBLE
                layoutVideo.visibility = View.GONE
                // The inner grid does no nested scrolling, so scroll gestures on the card move the
                // outer list.
                recyclerView.isNestedScrollingEnabled = false
                // A fresh adapter is built on each bind, so the grid never shows images from the
                // item this holder showed before.
                val adapter = CommonProductDataRecyclerArrayAdapter(view.context)
                // Only the first nine images appear, but the viewer gets the full list; since grid
                // positions 0–8 match list indexes, tapping the fourth of 12 images opens all 12
                // at index 3.
                adapter.addAll(data.images.take(9))
                adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        ImageViewer.showDialog(data.images, position)
                    }
                })
                recyclerView.adapter = adapter
            } else {
                recyclerView.visibility = View.GONE
                layoutVideo.visibility = View.VISIBLE
                // Appends an image-processing query to the video link so that a still frame loads
                // as the cover instead of the video itself.
                GlideApp.with(view.context)
                    .load(data.push_video + "?x-oss-process=video/snapshot,t_10000,f_jpg,m_fast")
                    .placeholder(R.mipmap.default_product)
                    .transform(RoundedCorners(8))
                    .centerCrop()
                    .into(view.findViewById<ImageView>(R.id.image_video))
                layoutVideo.onClick {
                    // ignore repeated clicks within 500 ms
                    if ((System.currentTimeMillis() - ViewX.touchTime) >= 500) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        // ViewX.touchTime is shared, so a recent click on any other view that
                        // updated it also blocks this one; with the last touch at 1000 ms, a tap
                        // at 1300 is dropped and one at 1600 opens the video.
                        ViewX.touchViewId = layoutVideo.id
                        ViewX.touchTime = System.currentTimeMillis()

                        val v = data.push_video
                        val intent = Intent(Intent.ACTION_VIEW)
                        val videoUri = Uri.parse(v)
                        intent.setDataAndType(videoUri, "video/*")
                        view.context.startActivity(intent)
                    }
                }
            }

            val shareView: LinearLayout = view.findViewById(R.id.layout_share)
            shareView.onClick {
                // share() reads state.commonProductData rather than this row's data, so the
                // assignment must come first.
                state.commonProductData = data
                share()
            }
            val moreView: TextView = view.findViewById(R.id.text_more)
            // The "more" link copies the whole post text to the clipboard instead of expanding it.
            moreView.onClick {
                val text = data.sns_template
                ClipboardManager(view.context).copyInClipboard(text)
            }

            val conetentView: TextView = view.findViewById(R.id.content)
            conetentView.maxLines = 6
            conetentView.text = data.sns_template
            var tvCmtMoreViewAlready = false
            val vto = conetentView.viewTreeObserver
            // lineCount is only known after layout, so the check runs just before the first draw.
            vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Text with more than six laid-out lines shows the "more" link; six or fewer
                    // hides it.
                    if (conetentView.lineCount > 6) {
                        conetentView.maxLines = 6
                        if (!tvCmtMoreViewAlready) {
                            tvCmtMoreViewAlready = true
                            moreView.visibility = View.VISIBLE
                        }
                    } else {
                        moreView.visibility = View.GONE
                    }
                    // The listener removes itself so that the check runs once per bind; returning
                    // true lets the pending draw go ahead.
                    conetentView.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })

            val commentMoreView: TextView = view.findViewById(R.id.click_comment_more)

            commentMoreView.onClick {
                // ASCII semicolons become full-width ones only in the copied text, while the
                // displayed reply keeps the original.
                val text = data.sns_reply_template.replace(";", "；")
                ClipboardManager(view.context).copyInClipboard(text)
            }
            val commentView: TextView = view.findViewById(R.id.text_comment)

            commentView.maxLines = 3
            commentView.text = data.sns_reply_template
            var tvCmtMoreViewAlreadyComment = false
            val vtOfRtTxt = commentView.viewTreeObserver
            vtOfRtTxt.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Same check as for the post text, but with a three-line limit and the reply's
                    // own "more" link.
                    if (commentView.lineCount > 3) {
                        commentView.maxLines = 3
                        if (!tvCmtMoreViewAlreadyComment) {
                            tvCmtMoreViewAlreadyComment = true
                            commentMoreView.visibility = View.VISIBLE
                        }
                    } else {
                        commentMoreView.visibility = View.GONE
                    }

                    commentView.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })

            val layoutCopy: LinearLayout = view.findViewById(R.id.ll_copy)
            // Copies the same post text as the "more" link.
            layoutCopy.onClick {
                val copywriting = data.sns_template
                ClipboardManager(view.context).copyInClipboard(copywriting)
            }

        }

        fun share(is_shared_alert: Boolean = false) {
            // The choice to share works on state.commonProductData, which the share button sets to
            // this row's data. If that item was already pushed and the call is not forced, a confirmation dialog is
            // shown and nothing is shared.
            if (state.commonProductData.has_sns_pushed && !is_shared_alert) {
                // The positive button only asks the server to clear the share record; share() is
                // not called again afterwards.
                context.alert {
                    titleResource = R.string.share_202
                    messageResource = R.string.share_201
                    positiveButton(context.getString(R.string.share_204)) {
                        val api = fragment.api
                        api.clearShareProduct(state.commonProductData)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                            }, {
                                it.printStackTrace()
                            })
                    }
                    negativeButton(android.R.string.cancel) {

                    }
                }.show()
                // Returning here means no share request is sent while the dialog is shown.
                return
            }
            // The progress dialog opens before the request starts.
            ProgressView.showProgress(context)
            val api: APIs = fragment.api
            val commonProductData = state.commonProductData
            // These changes are made in place on the object held in state before it is sent: extra
            // images are dropped, has_materials and is_hurry become 0, and is_sns becomes 1.
            commonProductData.extra_images.clear()
            commonProductData.has_materials = 0
            commonProductData.is_hurry = 0
            commonProductData.is_sns = 1
            val observable: Observable<ResponseWrapper<ShareProductData>> =
                api.shareProduct(commonProductData)

            // requireActivity throws if the fragment is not attached, and the cast needs the host
            // to be a BaseActivity.
            val activity = fragment.requireActivity() as BaseActivity
            // The request runs on the IO scheduler and its results arrive on the main thread; the
            // subscription is added to the activity's subscriptionList.
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ShareSuccessAction<ShareProductData>(activity, this),
                    ShareErrorAction<Any>(activity, this)
                )
                .addInList(activity.subscriptionList)
        }
    }
}
