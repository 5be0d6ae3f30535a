/*
 * Shows the current product's images, selected material and share text, and sends them to WeChat,
 * Moments, QQ or QZone, or saves them locally. It shares state with the global `state` object:
 * `commonProductData` supplies images, contents and template text, `shareStateCache` carries the
 * selection and text across a visit to the product detail page, and `commandData` holds the
 * fetched command until something resets it. A QQ or QZone share runs in order: the command data
 * is fetched for the current `searchType`, the command image is saved, the other selected images
 * are downloaded, and only then does the platform call receive `imagePaths`. `refresh` does
 * nothing until `onCreateView` has set `isReady`. `initView` registers with EventBus and
 * `onDestroy` unregisters.
 */
package com.priremex.app.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.lib_base.img.GlideApp
import com.priremex.app.R
import com.priremex.app.getApi
import com.priremex.app.actions.ActionShareRefresh
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.actions.refreshUserProfile
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.ShareRecord
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.adapter.ShareImageRecyclerAdapter
import com.priremex.app.ui.adapter.ShareMaterialAdapter
import com.vicpin.krealmextensions.queryFirst
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.fragment_wx_group.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.toast
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import android.util.Log
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ShareFileUtils
import com.game.rxhttp.ToastUtil
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Share page for the current product.
 */
class WxGroupFragment : BaseFragment() {
    /**
     * Snapshot stored in `state.shareStateCache`. `editMode` is 1 for the code checkbox, 2 for the
     * url checkbox and 0 for neither; `getRefresh` and `initView` read it back in that encoding.
     */
    data class ShareStateCache(
        val selectedImages: MutableList<String>,
        val editContent: String,
        val editMode: Int
    )

    /**
     * Written by `ShareTemplateSuccess` only when the response arrives while its activity is still
     * the current one.
     */
    var shareTemplateData: APIs.ShareTemplateData? = null
    /**
     * Chooses the command endpoint in `getCommandData`: 10 uses getCommand, 11 Pdd, 12 Jd and 13
     * IKuCun, and any other value falls back to getCommand. Only 10 requires `checkTaobaoAuth` and
     * can show `ll_auto`.
     */
    var searchType = 10
    var goods_id = ""
    var search_id = ""
    var imgMain: ImageView? = null
    /**
     * Evaluated once, when the fragment object is built, from the product id, the profile id and
     * the time in milliseconds, so `state` must already hold both when the fragment is
     * constructed.
     */
    var saveImageName: String = state.commonProductData.id + state.userProfileData.profile.id + System.currentTimeMillis() + ".png"
    /**
     * File names written by `saveImagesLocal`, cleared at the start of each save. The `imagePaths`
     * getter appends `saveImageName` to this list.
     */
    var imageNames = mutableListOf<String>()
    /**
     * Image URLs the share buttons require; `share()` and `saveImagesLocal` read them, and
     * `getRefresh` and `initView` refill them from the cache.
     */
    val selectedImages = mutableListOf<String>()
    /**
     * While `is_pushed` is true and this is false, `share()` shows `ShareWarnDialog` instead of
     * sending.
     */
    var is_shared_alert = false
    var isLoaded = false
    var isShare = false
    /**
     * Set in `onCreateView`. `setUserVisibleHint` can run before the views exist, and `refresh`
     * checks this flag so it does not touch them too early.
     */
    var isReady = false

    /**
     * These three flags are copied onto the product in `share()` just before the request.
     */
    var is_hurry: Int = 0
    var is_sns: Int = 0
    var has_materials: Int = 0

    /**
     * Sent as `push_groups` in `share()`.
     */
    var groups: MutableList<Int> = mutableListOf()
    var shareableGroups: MutableList<ShareableGroupsData.Group> = mutableListOf()

    /**
     * Clicking a row flips that item's `is_selected` and redraws only that position. This handler
     * does not change `selectedImages`.
     */
    val shareImageRecyclerAdapter: ShareImageRecyclerAdapter by lazy {
        ShareImageRecyclerAdapter(context, this).apply {
            setOnItemClickListener { position ->
                val item = getItem(position)
                item.is_selected = !item.is_selected
                notifyItemChanged(position)
            }
        }
    }

    /**
     * Receives `functionClick`, so the adapter can save the share state before it opens the detail
     * page. An item click only redraws its row.
     */
    val shareMaterialAdapter: ShareMaterialAdapter by lazy {
        ShareMaterialAdapter(context, functionClick).apply {
            setOnItemClickListener { position ->
                notifyItemChanged(position)
            }
        }
    }

    // Remembers the current selection and text, then opens the product detail page
    private val functionClick: () -> Unit = {
        state.shareStateCache = ShareStateCache(
                selectedImages,
                edit.text.toString(),
                if (checkbox_code.isChecked) {
                    // The code checkbox is tested first, so it yields 1 even if both checkboxes
                    // are checked.
                    1
                } else if (checkbox_url.isChecked) {
                    2
                } else {
                    0
                }
        )

        AnkoInternals.internalStartActivity(requireActivity(), RecommendProductDetailActivity::class.java, emptyArray())
    }

    /**
     * This field and `commandImageUri` are computed once from `saveImageName` at construction, so
     * later assignments to `saveImageName` do not change them.
     */
    var imagePath: String = FileUtils.getInstance().getFilePath(saveImageName)

    var commandImageUri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))

    /**
     * Renders the view into a bitmap of its current size. The white fill goes first so that
     * transparent areas come out white. The view must already be laid out, because a zero width or
     * height makes `createBitmap` throw.
     */
    fun printView(v: View): Bitmap {
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        c.drawColor(Color.WHITE)
        v.draw(c)
        return b
    }

    /**
     * A labelled lambda, so it can return early when the page is not visible to the user, or not
     * yet created (the pager marks its page visible before attaching it). Nothing is refreshed then.
     */
    val refresh = action@{
        if (!userVisibleHint || !isReady) {
            return@action
        }
        ShareableGroupsLoader(this)()

        // The success callback hides the auto row when `ws_enabled` is 0 and otherwise shows it
        // only for `searchType` 10. The failure callback is empty, so the row keeps its previous
        // state.
        refreshUserProfile({
            if (state.userProfileData.profile.ws_enabled == 0) {
                ll_auto.visibility = View.GONE
            } else {
                ll_auto.visibility = if (searchType == 10) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }, {})
        // Clearing the cached command makes the next `getCommandData` fetch a fresh one.
        state.commandData = null
        val contents = state.commonProductData.contents
        if (contents.isNullOrEmpty()) {
            layout_select_material.visibility = View.GONE
        } else {
            layout_select_material.visibility = View.VISIBLE

            // Example: 5 contents with 3 selected show "3" and " / 5". The strip lists only
            // selected image or emoji values and is hidden when there are none.
            text_material_num.text = contents.filter { it.isSelect }.size.toString()
            text_material_num2.text = " / " + contents.size
            shareMaterialAdapter.clear()
            shareMaterialAdapter.addAll(contents.filter { it.isSelect && (it.type == "image" || it.type == "emoji") }.map { it.value })
            recycler_material.visibility = if (contents.any { it.isSelect && (it.type == "image" || it.type == "emoji") }){
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Runs on the main thread for each `ActionShareRefresh` posted on EventBus. It rebuilds the
     * image list from the product and reapplies any cached selection. Without a cache, the text
     * and checkboxes stay as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getRefresh(action: ActionShareRefresh) {
        state.pushStateData?.let { is_pushed = it.has_pushed }
        val it = state.commonProductData
        shareImageRecyclerAdapter.clear()
        // Inside `map`, `it` is the image string and shadows the product.
        shareImageRecyclerAdapter.addAll(it.images.map { ShareImageRecyclerAdapter.ShareImageAdapterData(it) })

        if (state.shareStateCache != null) {
            selectedImages.clear()
            // The cached URLs are added into the cleared list, so the cache's list object is not
            // kept as `selectedImages`.
            selectedImages += state.shareStateCache?.selectedImages ?: mutableListOf<String>()
            for (image in shareImageRecyclerAdapter.allData) {
                if (selectedImages.contains(image.url)) {
                    image.is_selected = true
                }
            }
            shareImageRecyclerAdapter.notifyDataSetChanged()

            state.shareStateCache?.let {
                edit.setText(it.editContent)
                // Mode 0 matches no branch and leaves both checkboxes as they were.
                when (it.editMode) {
                    1 -> {
                        checkbox_code.isChecked = true
                    }
                    2 -> {
                        checkbox_url.isChecked = true
                    }
                }
            }
        }
    }

    /**
     * The first stored Realm `ShareRecord` with `share_type` 3, queried once at construction. It
     * is null when no such record exists.
     */
    var shareRecord: ShareRecord? = ShareRecord().queryFirst {
        equalTo("share_type", 3)
    }

    /**
     * Taken from `state.pushStateData.has_pushed` in `initView` and `getRefresh`. It gates the
     * warning dialog in `share()`.
     */
    var is_pushed: Boolean = false

    // The arguments live in fields, which a fragment the system recreates with its no-argument
    // constructor would lose; they are kept in the saved state and read back.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // The current values are the defaults, so values set by `newInstance` survive if a key
            // is absent.
            searchType = it.getInt("searchType", searchType)
            goods_id = it.getString("goods_id", goods_id)
            search_id = it.getString("search_id", search_id)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("searchType", searchType)
        outState.putString("goods_id", goods_id)
        outState.putString("search_id", search_id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before inflation so that `refresh`, called later from `initView`, is allowed to run.
        isReady = true

        pushEvent("share_to_wxqun")

        return inflater.inflate(R.layout.fragment_wx_group, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        context?.let {
            // Passes the result to `PermissionManager`, which pairs with the
            // `verifyStoragePermissions` calls in this class.
            PermissionManager.onRequestPermissionsResult(it, requestCode, grantResults)
        }
    }

    override fun initView() {
        super.initView()
        // Paired with `unregister` in `onDestroy`. `getRefresh` only receives events after this
        // call.
        EventBus.getDefault().register(this)
        // `it` is the product here. The `let` blocks below shadow it only within their own scope.
        val it = state.commonProductData
        state.pushStateData?.let {
            is_pushed = it.has_pushed
        }

        recycler_material.adapter = shareMaterialAdapter

        if (state.userProfileData.profile.ws_enabled == 0) {
            ll_auto.visibility = View.GONE
        } else {
            ll_auto.visibility = if (searchType == 10) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        activity?.let {
            PermissionManager.verifyStoragePermissions(it)
        }
        // `refresh` runs before the image adapter is attached. It only fills the material adapter,
        // so the order is harmless.
        refresh() //首次显示

        recycler_share_image.adapter = shareImageRecyclerAdapter
        // `addAll` without a `clear`, because the view is freshly created at this point.
        shareImageRecyclerAdapter.addAll(it.images.map { ShareImageRecyclerAdapter.ShareImageAdapterData(it) })

        if (state.shareStateCache != null) {
            selectedImages.clear()
            selectedImages += state.shareStateCache?.selectedImages ?: mutableListOf<String>()
            for (image in shareImageRecyclerAdapter.allData) {
                if (selectedImages.contains(image.url)) {
                    image.is_selected = true
                }
            }
            shareImageRecyclerAdapter.notifyDataSetChanged()

            state.shareStateCache?.let {
                edit.setText(it.editContent)
                when (it.editMode) {
                    1 -> {
                        checkbox_code.isChecked = true
                    }
                    2 -> {
                        checkbox_url.isChecked = true
                    }
                }
            }
        }

        // The product text is applied only when no cached text was restored above.
        if (state.shareStateCache == null && it.is_live) {
            edit.setText(if (it.push_content.isEmpty()) it.template else it.push_content)
        } else if (state.shareStateCache == null) {
            edit.setText(it.template)
        }

        // The url and code toggles appear only when the text contains the marker string.
        // `tv_setting` applies the same check.
        if (!edit.text.toString().contains("购买方式")) {
            click_select_url.visibility = View.GONE
            click_select_code.visibility = View.GONE
        } else {
            click_select_url.visibility = View.VISIBLE
            click_select_code.visibility = View.VISIBLE
        }

        tv_copy.let {
            // ORs in the underline flag so the flags already set on the paint are kept.
            it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Resetting here makes the first share or copy on this page fetch a new command.
        state.commandData = null

        layout_copy.onClick {
            // Copies the text exactly as typed. Unlike `tv_copy`, it does not fill placeholders.
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("text", edit.text.toString()))
            activity?.toast("复制成功")
        }

        // The underlined copy link fills the template's placeholders with the command before copying.
        tv_copy.onClick {
            WxGroupFragmentSingleClickHandler(tv_copy, this@WxGroupFragment)()
        }

        click_to_select_material.onClick {
            AnkoInternals.internalStartActivity(requireActivity(), RecommendProductDetailActivity::class.java, emptyArray())
        }

        // The two toggles exclude each other: checking one unchecks the other. Tapping a checked
        // one clears it, so neither may be checked, which is mode 0.
        click_select_code.onClick {
            if (checkbox_code.isChecked) {
                checkbox_code.isChecked = false
            } else {
                checkbox_code.isChecked = true
                checkbox_url.isChecked = false
            }
        }

        click_select_url.onClick {
            if (checkbox_url.isChecked) {
                checkbox_url.isChecked = false
            } else {
                checkbox_url.isChecked = true
                checkbox_code.isChecked = false
            }
        }

        // Without the marker string it only shows a toast. With it, the copy and material sections
        // are replaced by the `paidui` and `chadui` buttons.
        tv_setting.onClick {
            val content = edit.text.toString()
            if (!content.contains("购买方式")) {
                activity?.toast("没有找到购买方式")
                return@onClick
            }
            layout_copy.visibility = View.GONE
            layout_select_material.visibility = View.GONE
            paidui.visibility = View.VISIBLE
            chadui.visibility = View.VISIBLE
        }

        layout_weixin.onClick {
            // Each share button stops with a toast while no image is selected.
            if (selectedImages.isEmpty()) {
                activity?.toast("您没有选择图片")
                return@onClick
            }
            WxShareAction(this@WxGroupFragment)(this, it)
        }

        layout_weixin_friend.onClick {
            if (selectedImages.isEmpty()) {
                activity?.toast("您没有选择图片")
                return@onClick
            }
            WxMomentsShareAction(this@WxGroupFragment)(this, it)
        }

        layout_QQ.onClick {
            if (selectedImages.isEmpty()) {
                activity?.toast("您没有选择图片")
                return@onClick
            }
            shareQq()
        }

        layout_QQ_space.onClick {
            if (selectedImages.isEmpty()) {
                activity?.toast("您没有选择图片")
                return@onClick
            }
            shareQZone()
        }

        // `saveYiJian` fetches the command and saves its image. `saveImagesLocal` then downloads
        // the other selected images, and the toast shows after both.
        layout_save.onClick {
            saveYiJian {
                saveImagesLocal {
                    activity?.toast("保存成功")
                }
            }
        }

        // These clicks are handled by objects that receive this fragment.
        paidui.onClick(handler = SharePaiduiClickAction(paidui, this@WxGroupFragment))

        chadui.onClick(handler = ShareZidongClickAction(chadui, this@WxGroupFragment))
    }

    /**
     * A getter with a side effect: each read appends `saveImageName`, so the command image path
     * comes last. Example: with saved names [a, b], the first read returns the paths of a, b and
     * the command image, and a second read lists the command image twice.
     */
    val imagePaths: List<String> get() {
        imageNames.add(saveImageName)
        return imageNames.map { FileUtils.getInstance().getFilePath(it) }
    }

    fun share() {
        // Stops at the dialog once the product has been pushed, until `is_shared_alert` is set.
        if (is_pushed && !is_shared_alert) {
            requireActivity().alert(ShareWarnDialog(this)).show()
            return
        }

        val shareAPi = getApi()

        val it = state.commonProductData
        // This changes the shared product in place. Unselected contents are dropped for the
        // request, and the full list is put back once it ends, so a later refresh shows them all.
        val allContents = it.contents
        it.contents = it.contents.filter{ it.isSelect }.toMutableList()
        it.extra_images.clear()
        it.extra_images.addAll(selectedImages)
        it.push_content = edit.text.toString()
        it.has_materials = has_materials
        it.is_hurry = is_hurry
        it.is_sns = is_sns
        it.push_groups = groups
        // The host activity must be a `MagicBaseActivity`, otherwise this cast throws
        // `ClassCastException`.
        val activity = requireActivity() as MagicBaseActivity
        activity.showProgressDialog()
        // Runs on the io scheduler and delivers results on the main thread. The subscription goes
        // into the activity's `subscriptionList`.
        shareAPi.shareProduct(it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(WxGroupShareActivityCheck(activity, true, this, this))
                .doOnUnsubscribe { it.contents = allContents }
                .subscribe(ShareResponseAction(activity, true, this, this), ShareErrorAction<Any>(activity, true, this, this))
                .addInList(activity.subscriptionList)
    }

    /**
     * Downloads every selected image except the first and calls `functor` once all the downloads
     * are handled. With 0 or 1 selected, `functor` runs at once and `imageNames` stays empty.
     */
    fun saveImagesLocal(functor: () -> Unit) {
        activity?.let {
            PermissionManager.verifyStoragePermissions(it)
        }
        var imageList = selectedImages.toMutableList()
        imageNames.clear()
        if (imageList.size < 2) {
            functor()
        } else {
            // The first selected URL is dropped from the copy, so it is never downloaded here.
            imageList.removeAt(0)
            var finished = 0
            imageList.forEachIndexed { index, s ->
                GlideApp.getInstance().glideLoadAsBitmap(requireActivity(), s, object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        try {
                            // Files are named from the URL's hashCode and the index, for example
                            // "<hash>------0.png". The same name is then added to `imageNames`.
                            var name = s.hashCode()
                            var image = FileUtils.getInstance().saveFile(resource, "$name------$index.png")
                            if (image != null) {
                                imageNames.add("$name------$index.png")
                                // Loads finish in any order, so completion is counted rather than
                                // ordered. With 3 selected, 2 files are saved and functor runs
                                // when the second load is handled.
                                if (++finished == imageList.size) {
                                    functor()
                                }
                            } else {
                                functor()
                            }
                        } catch (e: IOException) {

                        }

                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // A failed load still counts, so functor runs even when some images were
                        // not saved.
                        if (++finished == imageList.size) {
                            functor()
                        }
                    }

                    // Nothing is held after the bitmap is handed over, so there is nothing to
                    // release.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            }
        }
    }

    /**
     * For `searchType` 10 without Taobao authorization it returns without calling `functor`, so
     * nothing is shared. Otherwise the command image is saved first, then the other images.
     */
    fun originShare(functor: () -> Unit) {
        if (searchType == 10 && !checkTaobaoAuth(state.userProfileData)) {
            return
        }
        saveCommandImage {
            saveImagesLocal(functor)
        }
    }

    /**
     * `activity!!` throws if the fragment is detached. The fetched command is stored in `state` so
     * later calls reuse it, and then `SaveCommandImageCallback` receives it with `functor`, or a
     * no-op when `functor` is null.
     */
    fun saveCommandImage(functor: (() -> Unit)? = null) {
        PermissionManager.verifyStoragePermissions(activity!!)

        if (searchType == 10 && !checkTaobaoAuth(state.userProfileData)) {
            return
        }
        getCommandData {
            state.commandData = it
            SaveCommandImageCallback(this, functor ?: {})(it)
        }
    }

    /**
     * Same as `saveCommandImage` with a required callback.
     */
    fun saveYiJian(functor: () -> Unit) {
        saveCommandImage(functor)
    }

    /**
     * `refresh` checks `isReady` itself, so becoming visible before the view exists does nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (userVisibleHint) {
            refresh()
        }
    }

    /**
     * Does the same profile and material update as `refresh` but does not load shareable groups.
     * It also clears `commandData`, so a command is fetched again after the user returns.
     */
    override fun onResume() {
        super.onResume()
        if (!userVisibleHint) {
            return
        }

        refreshUserProfile({
            if (state.userProfileData.profile.ws_enabled == 0) {
                ll_auto.visibility = View.GONE
            } else {
                ll_auto.visibility = if (searchType == 10) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }, {})
        state.commandData = null
        val contents = state.commonProductData.contents
        if (contents.isNullOrEmpty()) {
            layout_select_material.visibility = View.GONE
        } else {
            layout_select_material.visibility = View.VISIBLE

            text_material_num.text = contents.filter { it.isSelect }.size.toString()
            text_material_num2.text = " / " + contents.size
            shareMaterialAdapter.clear()
            shareMaterialAdapter.addAll(contents.filter { it.isSelect && (it.type == "image" || it.type == "emoji") }.map { it.value })
            recycler_material.visibility = if (contents.any { it.isSelect && (it.type == "image" || it.type == "emoji") }){
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onDestroy() {
        state.commandData = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Uses `state.commandData` when present. Otherwise it fetches the command, dismisses the
     * progress dialog on the result or on an error, and calls `functor` only when the response has
     * non-null data. On an error or null data, `functor` is never called.
     */
    private fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            val commonProductData = state.commonProductData
            val command: Observable<ResponseWrapper<CommandData>> = when (searchType) {
                10 -> getApi().getCommand(commonProductData)
                11 -> getApi().getPddPromotion(goods_id, search_id)
                12 -> getApi().getJdPromotion(goods_id, commonProductData.coupon_url)
                13 -> getApi().getIKuCunPromotion(goods_id)
                else -> {
                    getApi().getCommand(commonProductData)

                }
            }
            val activity = requireActivity() as MagicBaseActivity
            activity.showProgressDialog()
            command.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        activity.dismissProgressDialog()
                    }
                    .subscribe({
                        it.data?.let { commandData ->
                            functor(commandData)
                        }
                    }, {
                        activity.dismissProgressDialog()
                    })
                    .addInList(activity.subscriptionList)
        } else {
            val commandData = state.commandData
            if (commandData != null) {
                functor(commandData)
            }
        }
    }

    companion object {
        /**
         * Sets the fields directly rather than through arguments. `onSaveInstanceState` and
         * `onCreate` carry them across recreation.
         */
        fun newInstance(searchType: Int, id: String, search: String): WxGroupFragment {
            val fragment = WxGroupFragment()
            fragment.searchType = searchType
            fragment.goods_id = id
            fragment.search_id = search
            return fragment
        }
    }

    /**
     * An `Action1` that aborts the chain by throwing when the current activity is no longer
     * `thisActivity`. The other constructor values are stored and not read in this class.
     */
    class ShareableGroupsGuard<T>(val thisActivity: MagicBaseActivity,
                               val isNeedHideErrorPage: Boolean = false,
                               val isShowToast: Boolean = false,
                               private val outer: WxGroupFragment) : Action1<ResponseWrapper<out T>> {
        override fun call(wrapper: ResponseWrapper<out T>) {
            // Throwing here aborts the chain once the user has left this activity.
            // ShareTemplateError recognizes the message and skips its toast.
            if (commonX.currentActivity != thisActivity) {
                throw Throwable("当前界面已改变")
            }
        }
    }

    /**
     * Marks `isShare` and passes `imagePaths` to QQ after `originShare` has saved the command
     * image and the other images. The path list is read only at that point.
     */
    private fun shareQq() {
        pushEvent("share_qq")
        isShare = true
        originShare {
            ShareFileUtils.shareImageToQQ(context, imagePaths)
        }
    }

    private fun shareQZone() {
        pushEvent("share_qqzone")
        isShare = true
        originShare {
            ShareFileUtils.shareImageToQZone(context, imagePaths)
        }
    }

    /**
     * A function object whose `invoke` does nothing.
     */
    object OnResume2 : () -> Unit {
        override fun invoke() {
        }
    }

    /**
     * Wraps `saveImagesLocal` as a function object. It is `inner` so it can call the fragment's
     * method.
     */
    inner class OriginShare1(private val functor: () -> Unit) : () -> Unit {
        override fun invoke() {
            saveImagesLocal {
                functor()
            }
        }
    }

    /**
     * The same activity check as `ShareableGroupsGuard`, bound to a `ShareTemplateRequest` instead
     * of the fragment.
     */
    class ShareTemplateCheck<T>(val thisActivity: MagicBaseActivity,
                                    val isNeedHideErrorPage: Boolean = false,
                                    val isShowToast: Boolean = false,
                                    private val outer: ShareTemplateRequest) : Action1<ResponseWrapper<out T>> {
        override fun call(wrapper: ResponseWrapper<out T>) {
            if (commonX.currentActivity != thisActivity) {
                throw Throwable("当前界面已改变")
            }
        }
    }

    /**
     * Holds the fragment so the template callbacks can write `shareTemplateData` through
     * `outer.outer`.
     */
    class ShareTemplateRequest(val outer: WxGroupFragment)

    /**
     * Handles a template response. A guest is sent to re-login with action "logout", and the
     * activity is finished unless it is `HomeActivity`. A successful status stores the data only
     * while the activity is still current. A failed status shows a toast when `isShowToast` is
     * set.
     */
    class ShareTemplateSuccess<T>(val thisActivity: MagicBaseActivity,
                                      val isNeedHideErrorPage: Boolean = false,
                                      val isShowToast: Boolean = false,
                                      private val outer: ShareTemplateRequest) : Action1<ResponseWrapper<out T>> {
        override fun call(wrapper: ResponseWrapper<out T>) {
            if (wrapper.`is_guest`) {
                ToastUtil.toast(wrapper.message, thisActivity)
                commonX.setLoginForwardActivity(thisActivity)
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return
            }
            if (wrapper.`status`) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // 仅在当前界面仍是该界面时更新
                if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    // This is an unchecked cast: it throws `ClassCastException` unless the data is
                    // an `APIs.ShareTemplateData`.
                    outer.outer.shareTemplateData = wrapper.data!! as APIs.ShareTemplateData
                }
            } else {
                if (isShowToast) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                }
            }
            // Both status branches reach this point and stop the refresh spinner. The guest path
            // returns earlier and does not.
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let {
                it.isRefreshing = false
            }
        }
    }

    /**
     * Stops the refresh spinner before it checks the message, so even the deliberate abort clears
     * it. Other errors fall back to the `net_error` string when there is no message, are logged,
     * and show a toast only when `isShowToast` is set.
     */
    class ShareTemplateError<T>(val thisActivity: MagicBaseActivity,
                                    val isNeedHideErrorPage: Boolean = false,
                                    val isShowToast: Boolean = false,
                                    private val outer: ShareTemplateRequest) : Action1<Throwable> {
        override fun call(e: Throwable) {
            MagicBus.post(ActionHttpError())
            (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let {
                it.isRefreshing = false
            }
            //这里是为了解决我自己定义的error消息给拦截下来了
            if (e.message == "当前界面已改变") {
                return
            }
            var message: String = (e.message ?: thisActivity.getString(R.string.net_error).toString())
            Log.e("11111111", message!!)

            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
    }
}
