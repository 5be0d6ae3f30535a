/*
 * Drives a product-sharing screen built on the global state object. initView fills the image list
 * and the edit box from state.commonProductData, or from a saved ShareStateCache, and initEvent
 * wires the share, save and tag buttons. getCommandData fetches a command object and caches it in
 * state.commandData; initEvent, onResume and onDestroy clear that cache, so each resume starts
 * with a fresh fetch. originShare chains saveCommandImage, which loads images through Glide, with
 * saveImagesLocal and saves a ShareStateCache before its last step. share posts the edited product
 * to the server and first warns when a Realm-stored ShareRecord is under 24 hours old.
 */
package com.bridenex.agentx.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.queryFirst
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.checkTaobaoAuth
import com.bridenex.agentx.actions.copyShareTemplate
import com.bridenex.agentx.actions.refreshUserProfile
import com.bridenex.agentx.actions.ActionSearchFromClipBoard
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.ShareRecord
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.getApi
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import com.bridenex.agentx.ui.activity.ShareActivity
import com.example.lib_base.img.ImageViewer
import com.priremex.app.ui.adapter.ShareImageRecyclerAdapter
import com.priremex.app.ui.widget.EditTextWithScrollView
import kotlinx.android.synthetic.main.fragment_wx_group.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

/**
 * position defaults to 0, and newInstance relies on that default because it passes no arguments.
 */
class WxGroupFragment(var position: Int = 0) : BaseFragment() {

    companion object {
        fun newInstance() = WxGroupFragment()
    }

    /**
     * originShare dereferences this with !! when the command image file already exists, so it must
     * be set before that branch runs.
     */
    var shareTemplateData: APIs.ShareTemplateData? = null
    /**
     * The timestamp is taken on first access and then stays fixed, so every save in this fragment
     * writes the same file name. imagePath below reads this during construction, which fixes the
     * name at creation time. For example, a first read at 14:05:09 yields share_image_ followed by
     * the date digits, then 140509.jpg.
     */
    val saveImageName: String by lazy { "share_image_" + SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date()) + ".jpg" }
    /**
     * saveImagesLocal clears and refills this list, and getImagePaths prepends the command image
     * name before mapping the entries to full paths.
     */
    val imageNames = mutableListOf<String>()
    /**
     * Image URLs read by share, saveImagesLocal and originShare. In the shown code it is filled
     * only from state.shareStateCache in initView.
     */
    val selectedImages = mutableListOf<String>()

    /**
     * The adapter is built on first access, which happens in initView once the RecyclerView
     * exists.
     */
    val shareImageRecyclerAdapter: ShareImageRecyclerAdapter by lazy {
        ShareImageRecyclerAdapter(context, this).apply {
            // tapping an image toggles whether it is posted
            setOnItemClickListener { position ->
                getItem(position).is_selected = !getItem(position).is_selected
                // Only the tapped row is rebound, rather than the whole list.
                notifyItemChanged(position)
            }
        }
    }
    /**
     * Tag state copied into the product by share: 0 means none, 1 is set by paidui and 2 by
     * chadui.
     */
    var has_materials = 0
    var is_hurry = 0
    var is_sns = 0
    /**
     * Starts from state.pushStateData in initView and becomes true after a successful share. share
     * writes it into is_shared.
     */
    var is_pushed = false
    /**
     * Sent as push_groups in share.
     */
    var groups: MutableList<Int> = mutableListOf()
    /**
     * Replaced by the group list that initView loads asynchronously.
     */
    var shareableGroups: MutableList<ShareableGroupsData.Group> = mutableListOf()
    var imagePath = FileUtils.getInstance().getFilePath(saveImageName)

    /**
     * Recomputed once each command image finishes loading in saveCommandImage.
     */
    var commandImageUri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))
    /**
     * Looked up once, at construction, by the id of whatever product state.commonProductData holds
     * at that moment.
     */
    var shareRecord: ShareRecord? = ShareRecord().queryFirst { equalTo("id", state.commonProductData.id) }
    /**
     * Lets share skip the recent-share warning after the user has chosen to continue. The cancel
     * button resets it.
     */
    var is_shared_alert = false
    /**
     * When true, the next clipboard event is dropped and the flag is reset.
     */
    var isShare = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_wx_group, container, false)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to PermissionManager, which handles the storage permission requests
        // made in this fragment.
        PermissionManager.onRequestPermissionsResult(context!!, requestCode, grantResults)
    }

    /**
     * Calls functor with the command data, fetching it only when no cached copy exists. doOnNext
     * stores a successful result before the subscriber runs, so a nested getCommandData call made
     * inside functor hits the cache. On failure, no cache is stored and functor is not called.
     */
    fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            ProgressView.showProgress(context!!)
            api.getCommand(state.commonProductData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
                if (it?.code?.isSuccess() == true) {
                    state.commandData = it.data
                }
            }.subscribe({
                if (it?.code?.isSuccess() == true) {
                    it.data?.let { functor(it) }
                } else {
                    it?.code?.toastInfo(it.message)
                }
                context?.cancelProgress()
            }, {
                // The lambda re-runs getCommandData with the same functor, so a retry delivers to
                // the original caller.
                it.toastException(it) { getCommandData(functor) }
                context?.cancelProgress()
            }).addInList((requireActivity() as BaseActivity).subscriptionList)
        } else {
            // The cached path shows no progress view and makes no request.
            functor(state.commandData!!)
        }
    }

    override fun initView() {
        super.initView()
        // Registration is paired with the unregister call in onDestroy; without it,
        // getActionSearchFromClioBoard receives no events.
        EventBus.getDefault().register(this)
        val commonProductData = state.commonProductData
        // Throws if state.pushStateData is null, so that must be set before this fragment is
        // shown.
        is_pushed = state.pushStateData!!.has_pushed
        PermissionManager.verifyStoragePermissions2(activity!!)
        api.getShareableGroupsList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            if (it?.is_login() == true) {
                // doOnNext runs before the subscriber, so an expired login triggers toLogin even
                // though the subscriber still handles the response.
                toLogin("token过期,请重新登录m")
            }
        }.subscribe({
            if (it?.code?.isSuccess() == true) {
                // On success, null data or groups keep the groups loaded before.
                it.data?.groups?.let { shareableGroups = it }
            } else {
                it?.code?.toastInfo(it.message)
            }
        }, {
            it.toastException(it, context)
        }).addInList((requireActivity() as BaseActivity).subscriptionList)

        requireView().findViewById<RecyclerView>(R.id.recycler_share_image).apply {
            this.adapter = shareImageRecyclerAdapter
            // Each product image URL becomes one adapter item, in product order.
            shareImageRecyclerAdapter.addAll(commonProductData.images.map { ShareImageRecyclerAdapter.ShareImageAdapterData(it) })
        }

        if (state.shareStateCache != null) {
            selectedImages.clear()
            selectedImages.addAll(state.shareStateCache!!.selectedImages)
            // Selection is restored by URL match. For example, with images [a, b, c] and cached
            // [c], only c is marked.
            shareImageRecyclerAdapter.allData.forEach { if (selectedImages.contains(it.url)) it.is_selected = true }
            shareImageRecyclerAdapter.notifyDataSetChanged()
            // The product text below is applied only when no cached text exists.
            requireView().findViewById<EditTextWithScrollView>(R.id.edit).setText(state.shareStateCache!!.editContent)
            // editMode follows the encoding written in originShare: 1 checks the code box, 2
            // checks the url box, and 0 leaves both as they are.
            when (state.shareStateCache!!.editMode) {
                1 -> requireView().findViewById<CheckBox>(R.id.checkbox_code).isChecked = true
                2 -> requireView().findViewById<CheckBox>(R.id.checkbox_url).isChecked = true
            }
        }

        // For a live product, push_content wins whenever it is non-empty, and the template is the
        // fallback.
        if (state.shareStateCache == null && commonProductData.is_live) {
            requireView().findViewById<EditTextWithScrollView>(R.id.edit).setText(if (commonProductData.push_content.isEmpty()) commonProductData.template else commonProductData.push_content)
        } else if (state.shareStateCache == null) {
            requireView().findViewById<EditTextWithScrollView>(R.id.edit).setText(commonProductData.template)
        }

        // Runs after the text is set, so cached text also decides this. When the text lacks the
        // fixed phrase, the code or url mode selector is hidden.
        if (!requireView().findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("购买方式")) {
            requireView().findViewById<LinearLayout>(R.id.layout_edit_mode).visibility = View.GONE
        }
        // The or keeps the existing paint flags and adds underline.
        requireView().findViewById<TextView>(R.id.tv_copy).paintFlags = requireView().findViewById<TextView>(R.id.tv_copy).paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    override fun initEvent() {
        super.initEvent()
        // Clearing the cache here makes the first command request after setup go to the server.
        state.commandData = null
        layout_copy.onClick {
            // Uses an empty callback, so the copy button only runs originShare's own save and copy
            // steps.
            originShare { }
        }

        // The two selectors stay mutually exclusive; originShare reads these checkboxes to build
        // editMode.
        click_select_code.onClick {
            requireView().findViewById<CheckBox>(R.id.checkbox_code).isChecked = true
            requireView().findViewById<CheckBox>(R.id.checkbox_url).isChecked = false
        }

        click_select_url.onClick {
            requireView().findViewById<CheckBox>(R.id.checkbox_url).isChecked = true
            requireView().findViewById<CheckBox>(R.id.checkbox_code).isChecked = false
        }

        // Each of the four share buttons follows the same pattern. If the target app's package is
        // installed, a short notice appears when state.handleDialogState.handle_dialog is true,
        // and a longer instruction list appears otherwise. Either dialog's positive button calls
        // the matching share function with api. If the package is missing, a toast appears.
        layout_weixin.onClick {
            if (ApkUtils.isApkInstalled(WEIXIN_PACK_NAME)) {
                if (state.handleDialogState?.handle_dialog == true) {
                    requireActivity().alert {
                        title = "分享提示"
                        message = "部分图片暂未支持淘宝推广码，因此商品转发时复制"
                        positiveButton("确定") {
                            toWeixin(api)
                        }
                        show()
                    }
                } else {
                    requireActivity().alert {
                        title = "分享提示"
                        message = """
                        1 如需在区域内转发给微信好友或朋友圈，请参考内部说明
                        2 点击图片即可切换图片展示是否张贴
                        3 左右滑动图片可切换顺序
                        4 部分图片暂未支持淘宝推广码，因此商品转发时复制
                    """.trimIndent()
                        positiveButton("已阅读,分享微信") {
                            toWeixin(api)
                        }
                        show()
                    }
                }
            } else Toast.makeText(context, "未发现微信", Toast.LENGTH_SHORT).show()
        }

        layout_weixin_friend.onClick {
            if (ApkUtils.isApkInstalled(WEIXIN_PACK_NAME)) {
                if (state.handleDialogState?.handle_dialog == true) {
                    requireActivity().alert {
                        title = "分享提示"
                        message = "部分图片暂未支持淘宝推广码，因此商品转发时复制"
                        positiveButton("确定") {
                            toWeixinFriend(api)
                        }
                        show()
                    }
                } else {
                    requireActivity().alert {
                        title = "分享提示"
                        message = """
                        1 如需在区域内转发给微信好友或朋友圈，请参考内部说明
                        2 点击图片即可切换图片展示是否张贴
                        3 左右滑动图片可切换顺序
                        4 部分图片暂未支持淘宝推广码，因此商品转发时复制
                    """.trimIndent()
                        positiveButton("已阅读,分享朋友圈") { toWeixinFriend(api) }
                        show()
                    }
                }
            } else Toast.makeText(context, "未发现微信", Toast.LENGTH_SHORT).show()
        }

        layout_QQ.onClick {
            if (ApkUtils.isApkInstalled(QQ_PACK_NAME)) {
                if (state.handleDialogState?.handle_dialog == true) {
                    requireActivity().alert {
                        title = "分享提示"
                        message = "部分图片暂未支持淘宝推广码，因此商品转发时复制"
                        positiveButton("确定") { toQQ(api) }
                        show()
                    }
                } else {
                    requireActivity().alert {
                        title = "分享提示"
                        message = """
                        1 如需在区域内转发给微信好友或朋友圈，请参考内部说明
                        2 点击图片即可切换图片展示是否张贴
                        3 左右滑动图片可切换顺序
                        4 部分图片暂未支持淘宝推广码，因此商品转发时复制
                    """.trimIndent()
                        positiveButton("已阅读,分享QQ") { toQQ(api) }
                        show()
                    }
                }
            } else Toast.makeText(context, "未发现QQ", Toast.LENGTH_SHORT).show()
        }

        layout_QQ_space.onClick {
            if (ApkUtils.isApkInstalled(QQ_PACK_NAME)) {
                if (state.handleDialogState?.handle_dialog == true) {
                    requireActivity().alert {
                        title = "分享提示"
                        message = "部分图片暂未支持淘宝推广码，因此商品转发时复制"
                        positiveButton("确定") {
                            toQQZone(api)
                        }
                        show()
                    }
                } else {
                    requireActivity().alert {
                        title = "分享提示"
                        message = """
                        1 如需在区域内转发给微信好友或朋友圈，请参考内部说明
                        2 点击图片即可切换图片展示是否张贴
                        3 左右滑动图片可切换顺序
                        4 部分图片暂未支持淘宝推广码，因此商品转发时复制
                    """.trimIndent()
                        positiveButton("已阅读,分享QQ空间") {
                            toQQZone(api)
                        }
                        show()
                    }
                }
            } else Toast.makeText(context, "未发现QQ", Toast.LENGTH_SHORT).show()
        }

        // Uses the defaults, so the small image is loaded, and without a callback the user gets a
        // toast.
        layout_save.onClick {
            saveCommandImage()
        }

        // Worked cases: from 0, a tap sets 1 and turns paidui red. Tapping again resets
        // has_materials and is_hurry to 0. From 2, with is_hurry 0, a tap goes to 1.
        paidui.onClick {
            if (has_materials == 1 || is_hurry == 1) {
                has_materials = 0
                is_hurry = 0
                paidui.textColor = context!!.resources.getColor(R.color.cu_chartreuse)
                chadui.textColor = context!!.resources.getColor(R.color.grey_midnight)
            } else {
                has_materials = 1
                paidui.textColor = context!!.resources.getColor(R.color.cu_red)
                chadui.textColor = context!!.resources.getColor(R.color.grey_midnight)
            }
        }

        chadui.onClick {
            // Tapping again while 2 is active clears the tag back to 0. Any other value switches
            // to 2.
            if (has_materials == 2) {
                has_materials = 0
                chadui.textColor = context!!.resources.getColor(R.color.cu_chartreuse)
                paidui.textColor = context!!.resources.getColor(R.color.grey_midnight)
            } else {
                has_materials = 2
                chadui.textColor = context!!.resources.getColor(R.color.cu_red)
                paidui.textColor = context!!.resources.getColor(R.color.grey_midnight)
            }
        }
    }

    private fun getImagePaths(): List<String> {
        // Inserts the command image name at the front, and the list keeps it afterwards. For
        // example, [share_image_1.jpg] becomes [saveImageName, share_image_1.jpg] before paths are
        // mapped.
        imageNames.add(0, saveImageName)
        return imageNames.map { FileUtils.getInstance().getFilePath(it) }
    }

    /**
     * Stored in state by originShare so initView can restore selections, text and the editMode
     * checkbox (0, 1 or 2) when the screen is rebuilt.
     */
    data class ShareStateCache(val selectedImages: List<String>, val editContent: String, val editMode: Int)

    /**
     * Delivered on the main thread. The search runs only while this fragment's activity is the
     * current one, and that activity must be a ShareActivity because of the cast below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getActionSearchFromClioBoard(data: ActionSearchFromClipBoard){
        if (isShare)
        {
            isShare=false
            return
        }

        if (commonX.currentActivity==activity)
        {

            // Retries call this handler again, so they re-read state.clipText and re-check isShare
            // and the current activity.
            val clipText=state.clipText
            (activity as ShareActivity).no_toast=true
            getApi(MagicSource)
                    .search(APIs.SearchContent(clipText))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                                  if (it?.is_login() == true) {
                                      toLogin("token过期,请重新登录")
                                  }
                    }
                    .subscribe({
                       if(it?.code?.isSuccess()==true){
                           state.searchData=it.data
                           // A redirect result loads the found product into state and opens a new
                           // ShareActivity. Other non-null data opens the search screen with the
                           // clipboard text as keyword. Null data does nothing.
                           if (it.data?.redirect == true){
                               state.commonProductData.getFromSearchData(it.data)
                               requireContext().startActivity<ShareActivity>()
                           }else if (it.data != null){
                               state.searchKeyword = clipText; requireContext().startActivity<SuperSearchActivity>()
                           }
                       }else{
                            it?.code?.toastInfo(it.message){
                                getActionSearchFromClioBoard(data)
                            }
                       }
                    },{
                        it.toastException(it){
                            getActionSearchFromClioBoard(data)
                        }
                    }).addInList((requireActivity() as BaseActivity).subscriptionList)


        }

    }

    override fun onResume() {
        super.onResume()
        // The progress view is shown here, but refreshUserProfile's callbacks are empty.
        ProgressView.showProgress(context!!)
        refreshUserProfile(
                onSuccess = {
                },
                onError = {
                })
        // Each resume drops the cached command data, so the next share fetches a fresh one.
        state.commandData = null
        val contents = state.commonProductData.contents
        if (contents == null || contents.isEmpty()) {
            layout_select_material.visibility = View.GONE
        } else {
            layout_select_material.visibility = View.VISIBLE
            // Shows selected over total. For example, 5 contents with 2 selected display 2 and /
            // 5.
            requireView().findViewById<TextView>(R.id.text_material_num).text = contents.filter { it.isSelect }.size.toString()
            requireView().findViewById<TextView>(R.id.text_material_num2).text = " / ${contents.size}"
        }
    }

    /**
     * True only while a ShareRecord exists and is under 24 hours old. The hour count is truncated
     * by integer division, so 23 h 59 min gives 23 and still counts as shared. Writing false is
     * ignored. Writing true while the record is still fresh keeps its original date, so repeated
     * shares never extend the 24-hour window. Writing true also updates shareRecord, so the getter
     * reads the record that was last written.
     */
    var is_shared: Boolean
        get() = shareRecord != null && (Date().time - shareRecord!!.date.time) / (1000 * 60 * 60) < 24
        set(value) {
            if (value) {
                shareRecord = ShareRecord(state.commonProductData.id, if (is_shared) shareRecord!!.date else Date())
                shareRecord!!.createOrUpdate()
            }
        }

    /**
     * Recent-share check: if is_pushed is false, the assignment below writes nothing and is_shared
     * just reads the existing record. If is_pushed is true, a record is written first. In that
     * case, a product with no record gets one dated now, so the warning appears.
     */
    fun share() {
        val commonProductData = state.commonProductData

        is_shared = is_pushed
        if (is_shared && !is_shared_alert) {
            requireActivity().alert {
                title = "群聊天记录曾发送过提示"
                message = "该商品长时间未更新，因此请注意是否聊天记录中发送过"
                positiveButton("继续发送") { is_shared_alert = true }
                negativeButton("取消") { is_shared_alert = false }
                isCancelable = false
            }.show()
            // Neither dialog button restarts the share. After continuing, the user taps again and
            // is_shared_alert lets the request through.
            return
        }

        ProgressView.showProgress(requireActivity())
        // This mutates the shared state.commonProductData in place. Its full contents list is put
        // back once the request ends, so onResume and later calls read every material.
        val allContents = commonProductData.contents
        // Only contents is put back later. extra_images, push_content and the tag fields keep the
        // values written here.
        val shareProduct = api.shareProduct(commonProductData.apply {
            contents = contents.filter { it.isSelect }.toMutableList()
            extra_images.clear()
            extra_images.addAll(selectedImages)
            push_content = requireView().findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
            this.has_materials = this@WxGroupFragment.has_materials
            is_hurry = this@WxGroupFragment.is_hurry
            is_sns = this@WxGroupFragment.is_sns
            push_groups = this@WxGroupFragment.groups
        })
        shareProduct.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            if (it?.is_login() == true) {
                toLogin("token过期,请重新登陆")
            }
            if (it?.code?.isSuccess() == true) {
                // Set before the subscriber runs, so the next share call records the product as
                // shared.
                is_pushed = true
            }
        }.doOnUnsubscribe {
            // In RxJava 1 this runs when the subscription ends, whether by completion, error or
            // being unsubscribed through the activity's list.
            commonProductData.contents = allContents
        }.subscribe({
            if (it?.code?.isSuccess() == true) {
                Toast.makeText(context, "状态已更新", Toast.LENGTH_SHORT).show()
            } else {
                it?.code?.toastInfo(it.message) {
                    // The retry calls share again from the start, so the recent-share check runs
                    // again.
                    share()
                }
            }
            context?.cancelProgress()
        }, {
            it.toastException(it) { share() }
            context?.cancelProgress()
        }).addInList((requireActivity() as BaseActivity).subscriptionList)
    }

    /**
     * Needs checkTaobaoAuth to pass. If the command image file exists, it copies the template text
     * and saves the selected images, then calls functor. Otherwise it saves the command image,
     * shows instructions and, on confirm, caches the screen state and saves the large image before
     * calling functor.
     */
    fun originShare(functor: () -> Unit) {
        if (!checkTaobaoAuth(state.userProfileData)) return
        if (FileUtils.getInstance().isFileExits(saveImageName)) {
            copyShareTemplate(requireView().findViewById<EditTextWithScrollView>(R.id.edit), state.commonProductData, shareTemplateData!!)
            saveImagesLocal { functor() }
        } else {
            saveCommandImage {
                // The command data was fetched and cached by saveCommandImage just before, so this
                // call normally makes no second request.
                getCommandData {
                    requireActivity().alert {
                        title = "转发保存提示"
                        message = "1 如需在区域内转发给微信好友或朋友圈，请参考内部说明\n" +
                                "2 点击图片即可切换图片展示是否张贴\n" +
                                "3 左右滑动图片可切换顺序\n" +
                                "4 部分图片暂未支持淘宝推广码，因此商品转发时复制"
                        positiveButton("已阅读并保存图片") {
                            // toList takes a snapshot, so later edits to selectedImages do not
                            // change the cache. editMode is 1 for code, 2 for url, else 0.
                            state.shareStateCache = ShareStateCache(selectedImages = selectedImages.toList(), editContent = requireView().findViewById<EditTextWithScrollView>(R.id.edit).text.toString(), editMode = if (requireView().findViewById<CheckBox>(R.id.checkbox_code).isChecked) 1 else if (requireView().findViewById<CheckBox>(R.id.checkbox_url).isChecked) 2 else 0)
                            saveYiJian(functor)
                        }
                        show()
                    }
                }
            }
        }
    }

    /**
     * Saves each selected image by index and calls functor once every load has succeeded or
     * failed.
     */
    fun saveImagesLocal(functor: () -> Unit) {
        PermissionManager.verifyStoragePermissions(activity!!)
        imageNames.clear()
        // With no selection, functor runs at once. The loop below then does nothing, so functor
        // runs only once.
        if(selectedImages.isEmpty()) functor()
        // Glide delivers target callbacks on the main thread, so this counter is updated from one
        // thread.
        var finished = 0
        // For example, three images finishing in the order 2, 0, 1 give imageNames
        // [share_image_2.jpg, share_image_0.jpg, share_image_1.jpg], and functor runs after the
        // third.
        selectedImages.forEachIndexed { index, shareImage ->
            GlideApp.with(this)
                    .asBitmap()
                    .load(shareImage)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            FileUtils.getInstance().saveBitmap(resource, index)
                            imageNames.add("share_image_$index.jpg")
                            // Completion is tied to a count of finished loads, since Glide
                            // callbacks can arrive in any order. imageNames is filled in
                            // completion order, not index order.
                            if (++finished == selectedImages.size) functor()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // A failed load still counts toward completion, so functor is called
                            // even when some images were not saved.
                            if (++finished == selectedImages.size) functor()
                        }
                    })
        }
    }

    /**
     * Loads the command image, LARGE when is_showInPhotos is true and SMALL otherwise, then does
     * one of three things. With functor, it calls only functor. Without functor, it either shows
     * the image and marks the product shared, or shows a toast.
     */
    fun saveCommandImage(is_showInPhotos: Boolean = false, functor: (() -> Unit)? = null) {
        PermissionManager.verifyStoragePermissions(activity!!)
        if (!checkTaobaoAuth(state.userProfileData)) return
        getCommandData { commandData ->
            if (is_showInPhotos) commandData.apply { has_words = 1 }
            GlideApp.with(this)
                    .asBitmap()
                    .load(commandData.getImage(if (is_showInPhotos) CommandData.ImageSize.LARGE else CommandData.ImageSize.SMALL))
                    .into(toQrGlideCode {
                        commandImageUri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))
                        if(functor!=null){
                            functor()
                        }else{
                            if (is_showInPhotos) {
                                state.commandData = commandData
                                // Writes the ShareRecord through the is_shared setter, which
                                // starts the 24-hour window if none is active.
                                is_shared = true
                                ImageViewer.showDialog(listOf(FileUtils.getInstance().getFilePath(saveImageName)), 0, childFragmentManager)
                            } else {
                                Toast.makeText(context, "已保存商品证码图片,请到区域内转发", Toast.LENGTH_SHORT).show()
                            }
                        }

                    })
        }
    }

    fun saveYiJian(functor: () -> Unit) {
        // Always requests the large image and hands functor through, so neither the viewer nor the
        // toast appears.
        saveCommandImage(true, functor)
    }

    override fun onDestroy() {
        // Clears the command cache and ends the EventBus registration made in initView before the
        // fragment goes away.
        state.commandData = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
