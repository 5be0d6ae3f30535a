/*
 * Lets the user pick up to three gallery images for a task and upload them. imgList backs the
 * adapter and ends with a placeholder entry (empty url, flag true) that serves as the add cell: a
 * picked image is inserted before it, and deleting an image restores it. A gallery pick runs from
 * the adapter's add callback through the permission check and choosePhoto to onActivityResult. The
 * permission request and the pick both use request code 1000. On commit, local files are gathered
 * into fileList and sent under the task id, and success closes the screen.
 */
package com.priremex.app.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.lib_base.img.ImageViewer
import com.example.lib_base.util.FileUtils
import com.example.lib_base.util.ToastUtil
import com.game.rxhttp.HttpManager
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.UploadImageData
import com.priremex.app.source.BaseCallBack
import com.priremex.app.source.RxApiSource
import com.priremex.app.ui.adapter.UploadImageAdapter
import kotlinx.android.synthetic.main.activity_image_upload.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import java.io.File

/**
 * Upload related voucher pictures
 */
class ImageUploadActivity(override var content_layout_id: Int = R.layout.activity_image_upload) : BaseActivity() {

    private var uploadImageAdapter: UploadImageAdapter? = null
    val imgList = mutableListOf<UploadImageData>()
    /**
     * Rebuilt from imgList on every commit, so placeholder entries and paths that no longer exist
     * on disk are left out.
     */
    val fileList = mutableListOf<File>()
    //Current task id. 1-apply to join customer service; 2-submit group result; 3-upload wechat introduction
    val taskIdValue: Int by lazy { intent.getIntExtra("taskId", 1) }

    override fun initView() {
        super.initView()

        // The list starts with only the add cell, so the placeholder must be added before the
        // adapter is built.
        imgList.add(UploadImageData("", true))
        uploadImageAdapter = UploadImageAdapter(this, imgList, function, functionClose)
        uploadImageAdapter?.apply {
            val dataListview = findViewById<RecyclerView>(R.id.data_listview)
            dataListview.adapter = uploadImageAdapter
        }

        // Values other than 1 to 3 leave img_example unchanged here, while the enlarged view below
        // falls back to R.mipmap.wx_introduce.
        when (taskIdValue) {
            1-> img_example.setImageResource(R.mipmap.add_kefu)
            2-> img_example.setImageResource(R.mipmap.group_over)
            3-> img_example.setImageResource(R.mipmap.wx_introduce)
        }
    }

    override fun initEvent() {
        super.initEvent()

        img_example.onClick {
            //Ignore clicks within one second of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = img_example.id
                ViewX.touchTime = System.currentTimeMillis()
                //Large image case illustration
                val resImg = when (taskIdValue) {
                    1 -> R.mipmap.add_kefu
                    2 -> R.mipmap.group_over
                    else -> R.mipmap.wx_introduce
                }
                commonX.currentActivity?.apply {
                    ImageViewer.showDialog(resImg, supportFragmentManager)
                }
            }
        }

        btn_commit.onClick {
            //Ignore clicks within one second of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = btn_commit.id
                ViewX.touchTime = System.currentTimeMillis()
                // Inside run, this refers to fileList, and that list is what the upload call
                // receives.
                fileList.run {
                    clear()
                    imgList.forEach {
                        if (!it.isUpload && File(it.url).exists()) {//Add only if it is a local picture path
                            add(File(it.url))
                        }
                    }

                    if (this.isEmpty()) {
                        ToastUtil.toast(getString(R.string.please_select_pic),this@ImageUploadActivity)
                        // Returns from the click lambda, so no progress dialog is shown and no
                        // request is sent.
                        return@onClick
                    }
                    //Submit picture information
                    showProgressDialog()
                    // The task id is sent as a string. Both callbacks dismiss the dialog, and only
                    // success finishes the activity.
                    HttpManager.getInstance()
                            .uploadFileListAllowNull(this, RxApiSource.upLoadImage(taskIdValue.toString()), object : BaseCallBack<Any>() {
                                override fun onError(msg: String?) {
                                    dismissProgressDialog()
                                    ToastUtil.toast(msg,this@ImageUploadActivity)
                                }

                                override fun onResult(data: Any?) {
                                    dismissProgressDialog()
                                    ToastUtil.toast(getString(R.string.up_pic_ok),this@ImageUploadActivity)
                                    finish()
                                }
                            })
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The gallery opens only after the code-1000 permission request is granted. A denial ends
        // the flow silently.
        if (requestCode != 1000 || grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) return

        choosePhoto()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result without data is ignored, and resultCode is not checked.
        if (requestCode != 1000 || data == null) return
        //Get the selected path
        data.data?.run {
            val filePath = FileUtils.getFilePathByUri(this@ImageUploadActivity, this)
            // Example of the size check: [add] becomes [a, add], then [a, b, add]. A third pick
            // passes the check at size 3 and gives [a, b, c, add] with size 4, so the add cell is
            // then removed below.
            if (!TextUtils.isEmpty(filePath) && imgList.size <= 3) {//Only 3 images can be added at most
                // Inserting at size - 1 keeps the placeholder last.
                imgList.add(imgList.size - 1, UploadImageData(filePath, false))

                if (imgList.size > 3) {//Three pictures added, drop the add entry
                    // Removes the last entry, which at this point is the add cell.
                    imgList.removeAt(imgList.size - 1)
                }
                // A full refresh, because an insert and a removal can both happen in one result.
                uploadImageAdapter?.notifyDataSetChanged()
            } else {
                ToastUtil.toast(getString(R.string.get_pic_res_failed), this@ImageUploadActivity)
            }
        }
    }

    /**
     * Invoke system gallery
     */
    private fun choosePhoto() {
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        // The picked Uri comes back in onActivityResult under the same code 1000.
        startActivityForResult(intent, 1000)
    }

    /**
     * Click to add from the album
     */
    private val function: (Int) -> Unit = {
        if (ContextCompat.checkSelfPermission(this@ImageUploadActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The user's answer arrives in onRequestPermissionsResult, which then opens the
            // gallery. The index passed to this callback is not used.
            ActivityCompat.requestPermissions(this@ImageUploadActivity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1000)
        } else {
            choosePhoto()
        }
    }

    /**
     * Delete pictures
     */
    private val functionClose: (Int) -> Unit = {
        imgList.removeAt(it)
        if (!imgList[imgList.size - 1].isUpload) imgList.add(UploadImageData("", true))
        uploadImageAdapter?.notifyDataSetChanged()
    }
}
