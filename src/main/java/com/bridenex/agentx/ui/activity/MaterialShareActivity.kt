/*
 * Screen for sharing the current product's selected materials, driven by the shared
 * state.commonProductData. initData loads the shareable groups, initView fills the menu list and
 * the selected/total counters, and initEvent routes each menu item or layout click to its sharing
 * path. share() posts the selected contents to the server. Before that it may ask for confirmation
 * when the product counts as shared within the last 24 hours, which is tracked by a ShareRecord
 * persisted with Realm. originShare() loads each selected image as a bitmap and hands it to
 * OriginShareTarget along with the caller's callback.
 */
package com.bridenex.agentx.ui.activity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.queryFirst
import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareRecord
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.ShareAutoMenuRecyclerAdapter

import java.util.Date

import kotlinx.android.synthetic.main.activity_material_share.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.yesButton

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareActivity(override var content_layout_id: Int = R.layout.activity_material_share) : BaseActivity() {

    /**
     * Lazy, so the timestamp is taken on first access and the same name is returned afterwards.
     */
    val saveImageName: String by lazy { "${System.currentTimeMillis()}.jpg" }
    private val shareAutoMenuRecyclerAdapter: ShareAutoMenuRecyclerAdapter by lazy { ShareAutoMenuRecyclerAdapter(this) }
    /**
     * Sent unchanged as the group list in the share request body.
     */
    var groups: MutableList<Int> = mutableListOf()
    var is_hurry: Int = 0
    /**
     * Set to 1 by the first WeChat layout and to 0 by the second. share() uses it to choose which
     * push flag to read and to decide whether a successful share is recorded.
     */
    var is_sns: Int = 0
    var shareableGroups: MutableList<ShareableGroupsData.Group> = mutableListOf()
    var imagesPath: MutableList<String> = mutableListOf()
    /**
     * Read at construction, keyed by the current product id, and replaced by each recorded share;
     * the is_shared getter reads it.
     */
    var shareRecord: ShareRecord? = ShareRecord().queryFirst { equalTo("id", state.commonProductData.id) }
    /**
     * Set once the user confirms the repeat-share alert. Nothing here resets it, so later share()
     * calls in this activity skip the alert.
     */
    var is_shared_alert = false

    /**
     * Hands the permission results to PermissionManager after the default handling.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun initData() {
        super.initData()
        PermissionManager.verifyStoragePermissions(this)

        api.getShareableGroupsList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ScreenChangedGuard<ShareableGroupsData>(this))
                .subscribe({
                    // The non-null assertion throws if the response has no shareableGroups.
                    state.shareableGroupsData = it.data.shareableGroups!!
                    shareableGroups = state.shareableGroupsData.groups.toMutableList()
                }, {
                    "$it".e("initData : ")
                    it.onHttpError { this }
                })
                .addInList(subscriptionList)
    }

    override fun initView() {
        super.initView()

        findViewById<RecyclerView>(R.id.recycler_share_auto_menu).apply {
            this.adapter = shareAutoMenuRecyclerAdapter
        }
        shareAutoMenuRecyclerAdapter.addAll(shareAutoMenuRecyclerAdapter.menus)

        // Example: three contents with two selected show "2" and " / 3"; null or empty contents
        // hide the section.
        val contents = state.commonProductData.contents
        if (contents.isNullOrEmpty()) {
            layout_select_material.visibility = View.GONE
        } else {
            layout_select_material.visibility = View.VISIBLE
            text_material_num.text = contents.filter { it.isSelect }.size.toString()
            text_material_num_total.text = " / " + contents.size
        }
    }

    override fun initEvent() {
        super.initEvent()

        shareAutoMenuRecyclerAdapter.setOnItemClickListener { position ->
            val item: ShareAutoMenuRecyclerAdapter.ShareAutoMenu = shareAutoMenuRecyclerAdapter.getItem(position)

            // Keys not listed here do nothing. Both album keys run the same path through
            // originShare.
            when (item.key) {
                "send_to_assistant" -> sendToAssistant()
                "weixin_list" -> OriginShareTools.sendWeiXinList(self(), imagesPath)
                "weixin_friend" -> OriginShareTools.sendWeiXinList2Chat(self(), imagesPath)
                "weixin_favorite" -> OriginShareTools.sendWeiXinList2Favorite(self(), imagesPath)
                "weixin_album" -> originShare { albumShare() }
                "cellphone_album" -> originShare { albumShare() }
            }
        }

        layout_weixin.onClick {
            "shareToWX".e()
            is_sns = 1
            share()
        }

        layout_weixin_friend.onClick {
            is_sns = 0
            share()
        }

        layout_QQ.onClick {
            WeChatShareTools.shareToQQ(self(), state.commonProductData)
        }

        layout_QQ_space.onClick {
            WeChatShareTools.shareToQQZone(self(), state.commonProductData)
        }
    }

    // Shared within the last 24 hours
    var is_shared: Boolean
        set(value) {
            // Only true is handled, so assigning false leaves the stored record as it is. The date
            // is kept when the previous share is still inside the window. A repeat share therefore
            // does not extend the 24 hours past the first share.
            if (value) {
                shareRecord = ShareRecord(state.commonProductData.id,
                        if (is_shared) shareRecord!!.date else Date()
                )
                shareRecord!!.createOrUpdate()
            }
        }
        get() {
            // Uses whole hours by integer division. A record 23.9 hours old gives 23 and counts as
            // shared, while one 30 hours old gives 30 and does not.
            return if (shareRecord == null) false else {
                ((Date().time - shareRecord!!.date.time) / 3600000) < 24
            }
        }

    fun share() {
        // Reads the push flag that matches is_sns. A true value writes or keeps the record, and
        // the getter then decides from the record's age.
        is_shared = if (is_sns == 1) state.pushStateData?.has_sns_pushed == true else state.pushStateData?.has_pushed == true

        // If the user confirms, the flag is set and share() is called again, so the second pass
        // goes past this check and sends.
        if (is_shared && !is_shared_alert) {
            alert {
                message = "该素材24小时内已分享过，是否继续分享？"
                yesButton {
                    is_shared_alert = true
                    share()
                }
                noButton { }
            }.show()
            return
        }

        NLog.e("share_", "share()")

        ProgressView.showProgress(this)
        // Only selected contents are sent, together with the product id as a Long and the current
        // is_hurry, is_sns and groups values.
        api.shareMaterial(APIs.MaterialShareBody(state.commonProductData.contents.filter { it.isSelect }.toMutableList(), state.commonProductData.id.toLong(), is_hurry, is_sns, groups))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ScreenChangedGuard<Any>(this))
                .subscribe({
                    // 纯朋友发送成功 is_sns==1
                    is_shared = is_sns == 1
                }, {
                    "$it".e("OperationAssistantFragment - initView :")
                    it.onHttpError { this }
                })
                .addInList(subscriptionList)
    }

    fun originShare(functor: () -> Unit) {
        // Cleared on every call so paths from an earlier run do not remain.
        imagesPath.clear()
        val commonProductData = state.commonProductData
        val selectedImages = commonProductData.contents.filter { content -> content.type == "image" && content.isSelect }

        // Returns before the progress view is shown, so an empty selection shows only the toast.
        if (selectedImages.isEmpty()) {
            Toast.makeText(this@MaterialShareActivity, null, Toast.LENGTH_SHORT).apply { setText("没有选中可以分享的图片，手动分享仅支持图片素材") }.show()
            return
        }

        ProgressView.showProgress(this)
        PermissionManager.verifyStoragePermissions(this@MaterialShareActivity)

        // Starts one bitmap load for each selected image. Each target gets its index, the full
        // selection and the callback.
        selectedImages.forEachIndexed { index, content ->
            GlideApp.with(this@MaterialShareActivity)
                    .asBitmap()
                    .load(content.value)
                    .into(OriginShareTarget(this, index, commonProductData, selectedImages, functor))
        }
    }
}
