/*
 * Runs the screen that shares the current product's material to groups and outside platforms.
 * initData asks for storage permission and loads the shareable groups from the api. initView
 * builds a three-entry share menu and shows how many items of state.commonProductData are
 * selected. initEvent hands each click to a helper class that receives this activity. share() and
 * originShare() read the selection from state.commonProductData together with the fields set on
 * this activity.
 */
package com.priremex.app.ui.activity

import com.priremex.app.data_transfer_object.CommonProductData
import kotlin.jvm.internal.Ref
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.lib_base.img.GlideApp
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.ShareAutoMenuRecyclerAdapter
import org.jetbrains.anko.alert
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList

class MaterialShareActivity(override var content_layout_id: Int = R.layout.activity_material_share) : BaseActivity() {

    /**
     * 0: 立即发表
     * 1: 预发布
     */
    var is_hurry: Int = 0
    /**
     * When this is false and the matching push flag is already set, share() shows an alert instead
     * of sending.
     */
    var is_shared_alert = false //是否已经提示过分享，true表示已经提示过了
    /**
     * 是否是发表到 微信朋友圈，QQ 空间
     * 0:发表到群组
     * 1:发表到群组以及外部平台
     */
    var is_sns: Int = 0

    internal val shareAutoMenuRecyclerAdapter by lazy { ShareAutoMenuRecyclerAdapter(this) }

    /**
     * Group ids passed as the groups argument of MaterialShareBody in share().
     */
    var groups: MutableList<Int> = mutableListOf()
    var shareableGroups: List<ShareableGroupsData.Group> = mutableListOf()

    /**
     * Cleared at the start of every originShare call, so paths from an earlier run are not kept.
     */
    var imagesPath: MutableList<String> = mutableListOf()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to PermissionManager, which is the class that issued the storage
        // requests in initData and originShare.
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun initData() {
        super.initData()

        PermissionManager.verifyStoragePermissions(this)

        val shareableGroupsList = api.getShareableGroupsList()
        // The progress dialog is shown before the request is subscribed to.
        showProgressDialog()
        shareableGroupsList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // If another screen is current by the time the groups arrive, the throw turns
                    // the result into an error. It then goes to the error handler, not the
                    // response action.
                    if (commonX.currentActivity != this) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe(MaterialShareInitResponseAction<Any>(this, true, this), MaterialShareInitErrorHandler<Any>(this, true, this))
                .addInList(this.subscriptionList)
    }

    override fun initView() {
        super.initView()

        findViewById<RecyclerView>(R.id.recycler_share_auto_menu)
                .also {
                    it.adapter = shareAutoMenuRecyclerAdapter
                }

        // Each entry pairs a label with its icon, and the entries keep this order in the adapter.
        shareAutoMenuRecyclerAdapter.addAll(listOf(
                getString(R.string.pai_dui) to R.mipmap.fx_pdts,
                getString(R.string.cha_dui) to R.mipmap.fx_lkts,
                getString(R.string.wx_pyq) to R.mipmap.fx_red_pyq
        ))

        val contents = state.commonProductData
                .contents

        // Null or empty contents hide the selection row. Otherwise both counters are filled, for
        // example 3 of 5 selected shows "3" and " / 5".
        when {
            contents.isNullOrEmpty() -> {
                findViewById<RelativeLayout>(R.id.layout_select_material).visibility = View.GONE
            }
            else -> {
                findViewById<RelativeLayout>(R.id.layout_select_material).visibility = View.VISIBLE
                contents
                        .filter { it.isSelect }
                        .size
                        .toString()
                        .let {
                            findViewById<TextView>(R.id.text_material_num).text = it
                        }

                " / ${contents.size}".let {
                    findViewById<TextView>(R.id.text_material_num_total).text = it
                }
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<TextView>(R.id.click_to_select_material)
                .setOnClickListener { MaterialShareMaterialClick(it, this).onClick() }
        shareAutoMenuRecyclerAdapter.setOnItemClickListener(MaterialShareActivityItemClickListener(this))
        findViewById<LinearLayout>(R.id.layout_share_setting)
                .setOnClickListener { MaterialShareSettingsClick(it, this).onClick() }
        findViewById<LinearLayout>(R.id.layout_weixin)
                .setOnClickListener { MaterialShareOriginClick(it, this).onClick() }
        findViewById<LinearLayout>(R.id.layout_weixin_friend)
                .setOnClickListener { MaterialShareMomentsClick(it, this)() }
        findViewById<LinearLayout>(R.id.layout_QQ)
                .setOnClickListener { MaterialShareQQClick(it, this)() }
        findViewById<LinearLayout>(R.id.layout_QQ_space)
                .setOnClickListener { MaterialShareQQZoneClick(it, this)() }
    }

    fun share() {
        val hasPush = state.pushStateData?.let {
            // With is_sns 1 this checks the outside-platform push flag, otherwise the group push
            // flag. A null pushStateData counts as not pushed.
            if (is_sns == 1) it.has_sns_pushed else it.has_pushed
        } ?: false

        // Material already pushed and no warning given yet: the alert is shown and return skips
        // the request.
        if (hasPush && !is_shared_alert) {
            alert(ShareAgainBuilder(this))
                    .show()
            return
        }

        // Only items marked isSelect are sent.
        val contentSelected = state.commonProductData
                .contents.filter { it.isSelect }.toMutableList()

        val observable = state.commonProductData
                .id
                .toLong()
                .let {
                    // The body carries the selected contents, the product id converted to Long,
                    // is_hurry, is_sns and groups.
                    this.api.shareMaterial(APIs.MaterialShareBody(contentSelected, it, is_hurry, is_sns, groups))
                }
        showProgressDialog()
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(MaterialShareActivityShareAction<Any>(this, true, this))
                .subscribe(ShareSuccessAction<Any>(this, true, this), ShareErrorAction<Any>(this, true, this))
                .addInList(this.subscriptionList)
    }

    /* 原图分享逻辑 */
    fun originShare(functor: () -> Unit) {
        imagesPath.clear()

        val commonProductData = state.commonProductData
        // Only items whose type is "image" and that are selected are kept. Videos and text are
        // never loaded here.
        val contents = commonProductData
                .contents.filter { it.type == "image" && it.isSelect }

        when {
            contents.isEmpty() -> {
                ToastUtil.toast(getString(R.string.no_select), this)
            }

            else -> {
                // Storage permission is requested again before any bitmap is loaded.
                PermissionManager.verifyStoragePermissions(this)
                // Each image is loaded separately as a bitmap. Its target gets the image index,
                // the product data and the filtered list, each wrapped in a Ref, plus the functor.
                contents.forEachIndexed { index, content ->
                    GlideApp.getInstance()
                            .glideLoadAsBitmap(this, content.value, MaterialShareActivityOriginShareTarget(index, this, Ref.ObjectRef<CommonProductData>().apply { element = commonProductData }, Ref.ObjectRef<List<*>>().apply { element = contents }, functor))
                }
            }
        }
    }

}
