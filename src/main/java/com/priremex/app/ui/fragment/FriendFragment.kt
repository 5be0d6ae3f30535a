/*
 * Shows a product's images in a three-column grid where each image can be selected, renders the
 * view with id ll_command into a PNG, saves product images as PNG files, and sends the selected
 * images, contents and text through api.shareProduct. The image list and the fetched command data
 * live in the shared state object. initView and the ActionShareRefresh subscriber rebuild the grid
 * from state.commonProductData, and getCommandData caches its answer in state.commandData until
 * onDestroy clears it. Saving runs as a chain of callbacks: originShare writes the command image
 * before saveImagesLocal writes the rest, so getImagePaths gives complete results only after both
 * have finished. searchType, goods_id and search_id choose the promotion endpoint and survive
 * recreation through the saved state.
 */
package com.priremex.app.ui.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.EasyRecyclerView
import com.priremex.app.R
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.actions.refreshUserProfile
import com.priremex.app.actions.ActionShareRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommentData
import com.priremex.app.data_transfer_object.ImageSelectData
import com.priremex.app.data_transfer_object.ShareRecord
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.FriendAdapter
import com.priremex.app.ui.widget.AutoScaleTextView
import com.priremex.app.ui.widget.EditTextWithScrollView
import com.vicpin.krealmextensions.queryFirst
import java.io.File
import java.io.FileOutputStream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

class FriendFragment : BaseFragment() {

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the grant result to PermissionManager, which also made the storage requests in
        // initView and the save methods.
        PermissionManager.onRequestPermissionsResult(context!!, requestCode, grantResults)
    }

    var edit_text: EditTextWithScrollView? = null

    var isReady = false

    // The arguments live in fields, which a fragment the system recreates with its no-argument
    // constructor would lose; they are kept in the saved state and read back.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            searchType = it.getInt("searchType", searchType)
            goods_id = it.getString("goods_id", goods_id)
            search_id = it.getString("search_id", search_id)
        }
    }

    /**
     * The keys must match the ones onCreate reads back, or the restored fragment falls back to the
     * field defaults.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("searchType", searchType)
        outState.putString("goods_id", goods_id)
        outState.putString("search_id", search_id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isReady = true
        pushEvent("share_to_wxpyq")

        // Registration here is paired with the unregister in onDestroy; getRefresh is the
        // subscriber it enables.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_friend, container, false)
    }

    var imgMain: ImageView? = null

    var shareTemplateData: APIs.ShareTemplateData? = null

    /**
     * The ll_auto row is hidden whenever ws_enabled is 0; otherwise it shows only for searchType
     * 10. onResume applies the same rule after refreshing the profile.
     */
    override fun initView() {
        super.initView()
        state.pushStateData?.let {
            is_sns_pushed = it.has_sns_pushed
        }

        if (state.userProfileData.profile.ws_enabled == 0) {
            view!!.findViewById<LinearLayout>(R.id.ll_auto).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_auto).visibility = if (searchType == 10) View.VISIBLE else View.GONE
        }
        PermissionManager.verifyStoragePermissions(activity!!)
        refresh()
        list.clear()
        state.commonProductData.images.forEach {
            // The size check comes before the add, so adds happen at sizes 0 to 9 and the grid
            // holds at most 10 images. With 12 product images, list gets 10, but selectedImages
            // still gets all 12.
            if (list.size > 9) return@forEach
            list.add(ImageSelectData(it, true))
        }
        selectedImages.clear()
        selectedImages.addAll(state.commonProductData.images)
        adapter.addAll(list)

        val dataListView = view!!.findViewById<EasyRecyclerView>(R.id.data_listview)
        dataListView.setLayoutManager(StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL))
        dataListView.setAdapter(adapter)
    }

    /**
     * hasMaterials, isSns and isHurry are copied into the shared product as has_materials,
     * is_hurry and is_sns when share builds its request.
     */
    internal var hasMaterials = 0
    internal var isSns = 0
    internal var isHurry = 0
    var isShare = false

    /**
     * Mutates imageNames by appending the command image's name, so the returned paths are the
     * images saveImagesLocal wrote, in completion order, followed by the command image last.
     */
    internal fun getImagePaths(): List<String> {
        imageNames.add(saveImageName)
        return imageNames.map { FileUtils.getInstance().getFilePath(it) }
    }

    /**
     * Each listener is built with the clicked view and this fragment, then invoked at once.
     */
    override fun initEvent() {
        super.initEvent()

        view!!.findViewById<AutoScaleTextView>(R.id.tv_setting).setOnClickListener { FriendFragmentOpenSettingsClick(it, this)() }

        view!!.findViewById<AutoScaleTextView>(R.id.paidui).setOnClickListener { FriendFragmentQueueShareClick(it, this)() }

        view!!.findViewById<AutoScaleTextView>(R.id.chadui).setOnClickListener { FriendFragmentHurryShareClick(it, this)() }
    }

    /**
     * Calls functor only after every image except the first has been written to a file or has
     * failed to load. With fewer than two images, nothing is saved and functor runs at once.
     */
    internal fun saveImagesLocal(functor: () -> Unit) {
        PermissionManager.verifyStoragePermissions(activity!!)
        // A copy of selectedImages, so the removeAt below does not shrink the fragment's own list.
        val getter: MutableList<String> = ArrayList<String>().apply {
            selectedImages.forEach {
                add(it)
            }
        }
        // Cleared before the early return too, so a call with one image leaves no stale names from
        // an earlier save.
        imageNames.clear()
        if (getter.size < 2) {
            functor.invoke()
            return
        }

        // the first image is not saved locally
        getter.removeAt(0)
        var finished = 0
        getter.forEachIndexed { index, path ->
            GlideApp.getInstance().glideLoadAsBitmap(
                    requireActivity(),
                    path,
                    object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // index counts within the shortened list, so the second selected image
                            // is named like "<millis>_0.png".
                            val name = "${System.currentTimeMillis()}_$index.png"
                            FileOutputStream(File(FileUtils.getInstance().getFilePath(name))).use { out ->
                                resource.compress(Bitmap.CompressFormat.PNG, 100, out)
                            }
                            // Names are added in the order loads finish, not the order of the
                            // selection.
                            imageNames.add(name)
                            // all images are handled
                            if (++finished == getter.size) {
                                functor()
                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // A failed load still counts, so functor runs even when some images
                            // were not saved.
                            if (++finished == getter.size) {
                                functor()
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    }
            )
        }
    }

    /**
     * Bitmap.createBitmap throws when the width or height is 0, so v must already be laid out. The
     * white fill sits under any transparent parts of the view.
     */
    fun printView(v: View): Bitmap {
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        c.drawColor(Color.WHITE)
        v.draw(c)
        return b
    }

    /**
     * The cached state.commandData is handed over at once when present. Otherwise searchType picks
     * the request: 11 uses goods_id and search_id, 12 uses goods_id and the product's coupon_url,
     * 13 uses goods_id, and 10 or any other value uses getCommand with the whole product.
     */
    private fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            val observable = when (searchType) {
                10 -> api.getCommand(
                        state.commonProductData
                )
                11 -> api.getPddPromotion(goods_id, search_id)
                12 -> {
                    api.getJdPromotion(goods_id, state.commonProductData.coupon_url)
                }
                13 -> {
                    api.getIKuCunPromotion(goods_id)
                }
                else -> {
                    api.getCommand(
                            state.commonProductData
                    )
                }
            }

            val baseActivity = requireActivity() as BaseActivity
            baseActivity.showProgressDialog()
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { baseActivity.dismissProgressDialog() }
                    .subscribe({ response ->
                        response.data?.let {
                            state.commandData = it
                            functor(it)
                        }
                    }, {
                        baseActivity.dismissProgressDialog()
                        it.printStackTrace()
                    }).addInList(baseActivity.subscriptionList)

        } else {
            state.commandData?.let(functor)
        }
    }

    /**
     * With searchType 10 and no Taobao auth, it returns without running functor, so any chained
     * save stops there. The ll_command view is drawn only after the command data is available.
     */
    private fun saveCommandImage(functor: (() -> Unit)? = null) {
        PermissionManager.verifyStoragePermissions(activity!!)
        // 检查是否有淘宝授权
        if (searchType == 10 && !checkTaobaoAuth(state.userProfileData)) {
            return
        }
        getCommandData {
            val bitmap = printView(view!!.findViewById<View>(R.id.ll_command))
            // saveImageName is fixed when the fragment is created, so every save from this
            // fragment overwrites the same file.
            FileOutputStream(File(FileUtils.getInstance().getFilePath(saveImageName))).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            functor?.invoke()
        }
    }

    fun saveYiJian(functor: () -> Unit) {
        saveCommandImage(functor)
    }

    /**
     * Once the dialog is confirmed, this stays true, so later shares from this fragment skip the
     * question.
     */
    var is_shared_alert = false

    fun share() {
        // The confirm button sets the flag and calls share again, which then passes this check and
        // sends the request.
        if (is_sns_pushed && !is_shared_alert) {
            requireActivity().alert {
                title = "提示"
                message = "是否确认分享？"
                positiveButton("确定") {
                    is_shared_alert = true
                    share()
                }
                negativeButton("取消") {

                }
            }.show()
            return
        }
        // The URLs of the images still selected in the grid, at most 10 because list is capped in
        // initView and getRefresh.
        val mutableList = mutableListOf<String>()
        list.forEach { imageSelectData ->
            if (imageSelectData.isSelect) mutableList.add(imageSelectData.url)
        }


        // Changes state.commonProductData in place: contents are narrowed to the selected ones,
        // images are replaced by the selected URLs, and the text is what the header's box holds (it
        // opens with the product's text, or short_title when that is empty). The full contents and
        // images are put back once the request ends.
        val product = state.commonProductData
        // contents is only referenced because the apply below replaces it with a new filtered
        // list, while images is copied because it is cleared and refilled in place.
        val allContents = product.contents
        val allImages = product.images.toMutableList()
        val observable = api.shareProduct(state.commonProductData.apply {
            contents = contents.filter { it.isSelect }.toMutableList()
            images.clear()
            text = edit_text?.text?.toString() ?: if (text.isEmpty()) short_title else text
            images.addAll(mutableList)
            has_materials = hasMaterials
            is_hurry = isHurry
            is_sns = isSns
        })
        val baseActivity = requireActivity() as BaseActivity
        baseActivity.showProgressDialog()
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ShareActivityCheck(baseActivity, true, this, this))
                .doOnUnsubscribe {
                    product.contents = allContents
                    product.images = allImages
                }
                .subscribe(ShareResponseAction(baseActivity, true, this, this), ShareErrorAction<Any>(baseActivity, true, this, this))
                .addInList(baseActivity.subscriptionList)
    }

    /**
     * Runs on the main thread, rebuilding the grid the same way initView does, but it clears the
     * adapter first so the images are not added twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getRefresh(action: ActionShareRefresh) {
        state.pushStateData?.let { is_sns_pushed = it.has_sns_pushed }
        list.clear()
        adapter.clear()
        state.commonProductData.images.forEach {
            if (list.size > 9) return@forEach
            list.add(ImageSelectData(it, true))
        }
        selectedImages.clear()
        selectedImages.addAll(state.commonProductData.images)
        adapter.addAll(list)
    }

    /**
     * Returns true for an empty list or when every comment's text is null or empty; the first
     * non-empty text ends the loop with false.
     */
    internal fun isCommentEmpty(comments: List<CommentData>): Boolean {
        comments.apply {
            comments.forEach {
                if (!TextUtils.isEmpty(it.text)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Defaults to true, so the confirmation dialog appears unless the pushed state, read in initView
     * and again when ShareActivity's getItemPush answer posts ActionShareRefresh, says otherwise.
     */
    internal var is_sns_pushed = true

    /**
     * Holds all product images, unlike the capped grid list; saveImagesLocal skips its first
     * entry.
     */
    internal val selectedImages = mutableListOf<String>()

    /**
     * Filled by saveImagesLocal with bare file names; FileUtils turns them into paths in
     * getImagePaths.
     */
    val imageNames = mutableListOf<String>()


    val headerView by lazy(FriendFragmentHeaderView(this))

    /**
     * Created on first access and needs the fragment to be attached, since it is built from
     * activity.
     */
    val footView by lazy {
        View(activity)
    }

    /**
     * The grid's items; each isSelect flag decides whether that URL is sent by share.
     */
    val list = mutableListOf<ImageSelectData>()

    val adapter: FriendAdapter by lazy(FriendFragmentAdapterFactory(this))

    var isLoaded = false

    /**
     * Order is the command image first, then the other images, then functor, so functor never runs
     * before both saves finish. The Taobao check here only repeats the one in saveCommandImage.
     */
    internal fun originShare(functor: () -> Unit) {
        if (searchType != 10 || checkTaobaoAuth(state.userProfileData)) {
            saveCommandImage(functor = {
                saveImagesLocal(functor)
            })
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Refreshes each time the fragment becomes visible to the user, in addition to the call
        // from initView.
        if (userVisibleHint) {
            refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Does nothing while hidden; the empty second callback leaves the ll_auto row unchanged if
        // the profile refresh fails.
        if (!userVisibleHint) return
        refreshUserProfile({
            if (state.userProfileData.profile.ws_enabled == 0) {
                view!!.findViewById<LinearLayout>(R.id.ll_auto).visibility = View.GONE
            } else {
                view!!.findViewById<LinearLayout>(R.id.ll_auto).visibility = if (searchType == 10) View.VISIBLE else View.GONE
            }
        }, {

        })
    }

    /**
     * Values 10 to 13 choose the endpoint in getCommandData; only 10 shows the ll_auto row and
     * needs the Taobao check.
     */
    var searchType = 10
    var goods_id = ""

    override fun onDestroy() {
        // Clearing the cache makes the next fragment fetch command data for its own product.
        state.commandData = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    var search_id = ""

    /**
     * Computed once when the fragment is constructed, from the shared product and profile at that
     * moment plus the current time.
     */
    var saveImageName = "${state.commonProductData.id + state.userProfileData.profile.id}${System.currentTimeMillis()}.png"

    /**
     * Points at the same file saveCommandImage writes, so the URI is valid only after that save
     * has run.
     */
    var commandImageUri: Uri = Uri.fromFile(
            File(
                    FileUtils.getInstance().getFilePath(
                            saveImageName
                    )
            )
    )

    val refresh: () -> Unit = {
        FriendFragmentRefresh(this)()
        if (state.commonProductData.title.contains(".png")) {
            activity?.toast("不能获取该素材标题，可以自己填写标题。")
        }
    }

    /**
     * krealmextensions' queryFirst gives the first stored ShareRecord, or null when none exists,
     * read once at construction.
     */
    var shareRecord: ShareRecord? = ShareRecord().queryFirst { }

    companion object {
        /**
         * Sets fields rather than arguments; onSaveInstanceState and onCreate carry them across
         * recreation.
         */
        fun newInstance(type: Int, id: String, search: String): FriendFragment {
            val fragment = FriendFragment()
            fragment.searchType = type
            fragment.goods_id = id
            fragment.search_id = search
            return fragment
        }
    }
}
