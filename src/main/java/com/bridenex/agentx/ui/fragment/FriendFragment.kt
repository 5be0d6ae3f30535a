/*
 * A fragment that prepares one product share: it shows the product's images as selectable tiles in
 * a three-column grid under a header, saves the promotion image and the chosen images to local
 * files, and sends the share request. Data comes from the global state object:
 * state.commonProductData fills the list in initView, and state.commandData caches the promotion
 * command until onDestroy clears it. originShare first makes sure the promotion image file exists,
 * downloading it through getCommandData and saveCommandImage if needed, and then saves the
 * selected images. A Realm ShareRecord marks the product as shared for 24 hours. Clipboard search
 * events arrive over EventBus between initView and onDestroy.
 */
package com.bridenex.agentx.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.queryFirst
import com.bridenex.agentx.R
import com.bridenex.agentx.api
import com.bridenex.agentx.actions.ActionSearchFromClipBoard
import com.bridenex.agentx.actions.actionAllowNull
import com.bridenex.agentx.actions.checkTaobaoAuth
import com.bridenex.agentx.actions.copyShareTemplate
import com.bridenex.agentx.actions.refreshUserProfile
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommentData
import com.priremex.app.data_transfer_object.ImageSelectData
import com.priremex.app.data_transfer_object.ShareRecord
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import com.bridenex.agentx.ui.activity.ShareActivity
import com.priremex.app.ui.adapter.FriendAdapter

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.fragment_friend.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert

import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.ui.widget.EditTextWithScrollView
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

class FriendFragment(var position: Int = 0) : BaseFragment() {
    companion object {
        fun newInstance(): FriendFragment {
            return FriendFragment()
        }
    }

    /**
     * One-shot flag: when true, the next clipboard search event is swallowed and the flag is
     * reset.
     */
    var isShare = false

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // context!! throws if the fragment is no longer attached when the result arrives.
        PermissionManager.onRequestPermissionsResult(context!!, requestCode, grantResults)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_friend, container, false)

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        // Throws if pushStateData is null; this value later decides whether share() records the
        // share and shows the review notice.
        is_sns_pushed = state.pushStateData!!.has_sns_pushed

        PermissionManager.verifyStoragePermissions2(activity!!)
        api.shareableGroupsList.actionAllowNull(requireActivity() as BaseActivity) {
            // The settings entry is shown only when the shareable groups request returns a
            // non-null result.
            tv_setting.visibility = if (it == null) View.GONE else View.VISIBLE
        }
        FriendFragmentInitViewAction(this)()
        // Clearing first keeps the tiles from doubling if initView runs again.
        list.clear()
        state.commonProductData.images.forEach {
            // The check allows adding while the size is 0 to 9, so at most 10 images go in. For
            // example, with 12 product images the first 10 are added, all preselected.
            if (list.size <= 9) list.add(ImageSelectData(it, true))
        }
        adapter1.addAll(list)
        data_listview.setLayoutManager(StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL))
        data_listview.adapter = adapter1

    }

    val saveImageName by lazy { "${state.commonProductData.id}.jpg" }
    val imageNames = mutableListOf<String>()
    /**
     * Each call inserts the promotion image name at the front again, and only saveImagesLocal
     * clears imageNames. After one save of two images the paths are the promotion image followed
     * by those two files.
     */
    fun getImagePaths(): List<String> {
        imageNames.add(0, saveImageName)
        return imageNames.map {
            FileUtils.getInstance().getFilePath(it)
        }
    }

    override fun initEvent() {
        super.initEvent()
        tv_setting.setOnClickListener { FriendFragmentOpenSettingsClick(it, this)() }
        // 排队：不插队
        paidui.setOnClickListener {
            // The two buttons act as a radio pair: picking one deselects the other before its
            // action runs.
            paidui.isSelected = true
            chadui.isSelected = false
            FriendFragmentQueueShareClick(it, this)()
        }

        // 插队
        chadui.setOnClickListener {
            chadui.isSelected = true
            paidui.isSelected = false
            FriendFragmentHurryShareClick(it, this)()
        }
    }

    override fun onResume() {
        super.onResume()
        ProgressView.showProgress(context!!)
        // The progress view is hidden on both success and failure of the profile refresh.
        refreshUserProfile({ ProgressView.hide() }, { ProgressView.hide() })
    }

    /**
     * Returns true when every comment's text is null or empty, and also for an empty list.
     * return@forEach only skips to the next item, so the loop still visits every comment. For
     * example, texts "" and "hi" give false.
     */
    fun isCommentEmpty(comments: List<CommentData>): Boolean {
        var is_no_comment = true
        comments.forEach {
            if (!TextUtils.isEmpty(it.text)) {
                is_no_comment = false
                return@forEach
            }
        }
        return is_no_comment
    }

    val headerView by lazy {
        FrameLayout.inflate(activity, R.layout.add_comment, null)!!
    }
    val footView by lazy {
        FrameLayout.inflate(activity, R.layout.footview, null)!!
    }

    /**
     * Set once the user confirms the review notice, so the next share() call skips the notice.
     */
    var is_shared_alert = false
    private var is_sns_pushed = true
    var shareTemplateData: APIs.ShareTemplateData? = null
    var edit_text: EditTextWithScrollView? = null
    val list = mutableListOf<ImageSelectData>()
    /**
     * Built on first use. The header view is produced by FriendFragmentHeaderView when the adapter
     * creates it, and binding does nothing.
     */
    val adapter1: FriendAdapter by lazy {
        FriendAdapter(requireContext()).apply {
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onCreateView(parent: ViewGroup?): View = FriendFragmentHeaderView(this@FriendFragment)()
                override fun onBindView(headerView: View?) {}
            })
        }
    }
    /**
     * These three values are copied into the product data by share().
     */
    var has_materials = 0
    var is_sns = 0
    var is_hurry = 0

    /**
     * Reading saveImageName here triggers its lazy initializer, so the product id is taken when
     * the fragment is constructed.
     */
    var commandImageUri: Uri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))
    /**
     * Loaded once at construction and null when no record has this product's id; set_shared
     * replaces it.
     */
    var shareRecord: ShareRecord? = ShareRecord().queryFirst { equalTo("id", state.commonProductData.id) }


    /**
     * Does nothing unless checkTaobaoAuth passes. When the promotion image file is missing, it
     * saves that image and then calls itself again, which now finds the file. shareTemplateData!!
     * throws if no template was set.
     */
    fun originShare(functor: () -> Unit) {
        if (checkTaobaoAuth(state.userProfileData)) {
            if (FileUtils.getInstance().isFileExits(saveImageName)) {
                copyShareTemplate(state.commonProductData.push_content, state.commonProductData, shareTemplateData!!)
                saveImagesLocal {
                    functor()
                }
            } else {
                // 推广图保存后再走一遍分享流程
                saveCommandImage(functor = { originShare(functor) })
            }
        }
    }

    /**
     * Only selected tiles are exported. Each image is saved under its URL's hash code, so the same
     * URL overwrites the same file. imageNames fills in completion order, not selection order.
     */
    fun saveImagesLocal(functor: () -> Unit) {
        PermissionManager.verifyStoragePermissions(activity!!)
        val imageData = mutableListOf<String>()
        list.forEach {
            //要导出的图片
            if (it.isSelect) {
                imageData.add(it.url)
            }
        }
        imageNames.clear()
        if (imageData.isEmpty()) {
            functor()
        } else {
            var loaded = 0
            imageData.forEachIndexed { index, url ->

                GlideApp.with(this).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val name = "${url.hashCode()}.jpg"

                        imageNames.add(name)
                        FileUtils.getInstance().saveBitmap(resource, name)
                        // functor runs once every selected image has finished loading and saving.
                        loaded++
                        if (loaded == imageData.size) {
                            functor()
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // A failed load still counts, so functor runs even when an image is missing.
                        loaded++
                        if (loaded == imageData.size) {
                            functor()
                        }
                    }
                })
            }
        }
    }


    /**
     * The command is fetched once and cached in state.commandData. A null result is not cached and
     * functor is not called. The progress shown here is hidden by saveCommandImage once the image
     * arrives.
     */
    fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            ProgressView.showProgress(this@FriendFragment.context!!)
            api.getCommand(state.commonProductData)
                    .actionAllowNull(requireActivity() as BaseActivity) {
                        it?.let { data ->
                            state.commandData = data
                            functor(data)
                        }
                    }
        } else {
            functor(state.commandData!!)
        }
    }

    /**
     * After the auth check passes, it downloads the command image and writes it under
     * saveImageName, which makes originShare's file check pass. The toast appears only when
     * is_showInPhotos is true.
     */
    fun saveCommandImage(is_showInPhotos: Boolean = false, functor: (() -> Unit)? = null) {
        PermissionManager.verifyStoragePermissions(activity!!)
        if (checkTaobaoAuth(state.userProfileData)) {
            getCommandData { data ->
                // 把推广图下载到本地
                GlideApp.with(this).asBitmap().load(data.image).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        ProgressView.hide()
                        FileUtils.getInstance().saveBitmap(resource, saveImageName)
                        if (is_showInPhotos) {
                            Toast.makeText(context, "推广图片已保存到相册", Toast.LENGTH_SHORT).show()
                        }
                        functor?.invoke()
                    }
                })
            }
        }
    }

    /**
     * Same as saveCommandImage, but with the saved-to-album toast.
     */
    fun saveYiJian(functor: () -> Unit) {
        saveCommandImage(true, functor)
    }

    fun is_shared(): Boolean {
        if (shareRecord == null) {
            return false
        } else {
            // Whole hours, by integer division: 23h59m gives 23, which counts as shared, and
            // exactly 24h gives 24, which does not.
            val hours = (Date().time - shareRecord!!.date.time) / 3600000
            if (hours < 24) {
                return true
            }
        }
        return false
    }

    fun set_shared(value: Boolean) {
        if (value) {
            val id = state.commonProductData.id
            // A record still inside its 24-hour window keeps its first date, so sharing again does
            // not extend the window.
            var date = if (is_shared()) shareRecord!!.date else Date()
            // Kept as shareRecord too, so is_shared() reads the record last written.
            shareRecord = ShareRecord(id, date)
            shareRecord!!.createOrUpdate()
        }
    }

    fun share() {
        // Runs before the notice as well, so the call that follows confirmation records again,
        // keeping the same date.
        set_shared(is_sns_pushed)
        if (is_sns_pushed && !is_shared_alert) {
            // Confirming sets is_shared_alert and calls share() again. That call passes this check
            // and goes on to send.
            requireActivity().alert {
                title = "提示"
                message = "已选择“推送到分享的朋友”，审核后才会推送，请耐心等候。"
                positiveButton("确定") {
                    is_shared_alert = true
                    share()
                }
            }.show()
            return
        }
        val mDataList = arrayListOf<String>()
        list.forEach {
            if (it.isSelect) {
                mDataList.add(it.url)
            }
        }

        ProgressView.showProgress(requireActivity())
        val commonProductData = state.commonProductData
        // This edits state.commonProductData in place for the request. Its full contents and
        // images are put back once the request ends, so later readers see every material.
        val allContents = commonProductData.contents
        // images is cleared in place below, so it must be copied here. contents is replaced by a
        // new list, so keeping the old reference is enough.
        val allImages = commonProductData.images.toMutableList()
        commonProductData.contents = commonProductData.contents.filter { it.isSelect }.toMutableList()
        commonProductData.images.clear()
        commonProductData.images.addAll(mDataList)
        commonProductData.has_materials = has_materials
        commonProductData.is_hurry = is_hurry
        commonProductData.is_sns = is_sns
        api.shareProduct(commonProductData)
                .doOnUnsubscribe {
                    commonProductData.contents = allContents
                    commonProductData.images = allImages
                }
                .actionAllowNull(requireActivity() as BaseActivity) {
                    ProgressView.hide()
                    // The host activity is finished once the request answers, even when the answer
                    // is null.
                    this@FriendFragment.activity?.finish()
                }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getActionSearchFromClioBoard(data: ActionSearchFromClipBoard) {
        if (isShare) {
            isShare = false
            return
        }
        if (commonX.currentActivity == activity) {
            //搜索接口
            val text = state.clipText
            (activity as ShareActivity).no_toast = true
            MagicSource.api.search(APIs.SearchContent(text))
                    .actionAllowNull(requireActivity() as BaseActivity, true) {
                        // The search hit is offered; no hit shows no dialog.
                        val item = it?.item ?: return@actionAllowNull
                        commonX.currentActivity?.alert("检测到商品：\n${item.title}\n\n立即去查询 返现\n") {
                            positiveButton("确定") {
                                // The keyword is stored in state before the search screen opens,
                                // so that screen can read it.
                                state.searchKeyword = text; startActivity(Intent(context, SuperSearchActivity::class.java))
                            }
                            negativeButton("取消") {}
                        }?.show()
                    }
        }
    }

    override fun onDestroy() {
        // Clearing the cache makes the next fragment fetch a fresh command. Unregistering pairs
        // with the register call in initView.
        state.commandData = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
