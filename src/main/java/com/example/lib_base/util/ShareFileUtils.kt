/*
 * Builds share Intents for image files and links, then starts them through send. images turns
 * paths into file Uris and picks a single or multiple send by their count. Each public method
 * either pins the Intent to one app's share activity with a ComponentName or passes null, which
 * makes send wrap it in the system chooser. send drops the call when context is null and turns a
 * missing target into a toast instead of a crash.
 */
package com.example.lib_base.util

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/** Shares images and links through the system: to one app's share screen, or to the chooser. */
object ShareFileUtils {
    /**
     * Package names that pair with an activity class name in each ComponentName below.
     */
    private const val WECHAT = "com.tencent.mm"
    private const val QQ = "com.tencent.mobileqq"

    /** To a WeChat chat. */
    @JvmStatic
    fun shareImageToWeChat(context: Context?, path: String) = shareImageToWeChat(context, listOf(path))

    /**
     * List form; images() makes one SEND for a single path and SEND_MULTIPLE for more.
     */
    @JvmStatic
    fun shareImageToWeChat(context: Context?, paths: List<String>) =
        send(context, images(paths), ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI"))

    /** To WeChat Moments. */
    @JvmStatic
    fun shareImageToWeChatFriend(context: Context?, path: String) =
        send(context, images(listOf(path)), ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"))

    /** To a QQ chat. */
    @JvmStatic
    fun shareImageToQQ(context: Context?, path: String) = shareImageToQQ(context, listOf(path))

    @JvmStatic
    fun shareImageToQQ(context: Context?, paths: List<String>) =
        send(context, images(paths), ComponentName(QQ, "com.tencent.mobileqq.activity.JumpActivity"))

    /** To QQ's Qzone. */
    @JvmStatic
    fun shareImageToQZone(context: Context?, paths: List<String>) =
        send(context, images(paths), ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity"))

    /** The images to any app the user picks. */
    @JvmStatic
    fun shareImageList(context: Context?, paths: List<String>) = send(context, images(paths), null)

    /**
     * Takes File objects only to pass their paths on; images() turns each path back into a Uri.
     */
    @JvmStatic
    fun originalShareImage(context: Context?, files: ArrayList<File>) = shareImageList(context, files.map { it.path })

    /** The link as text to any app the user picks. */
    @JvmStatic
    fun shareUrl(context: Context?, url: String) =
        send(context, Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null)

    private fun images(paths: List<String>): Intent {
        // putParcelableArrayListExtra needs an ArrayList, hence the copy; an empty paths list ends
        // as SEND_MULTIPLE with no streams.
        val uris = ArrayList(paths.map { Uri.fromFile(File(it)) })
        return if (uris.size == 1) Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uris[0])
        else Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
    }

    /** Opens app's share screen, or the chooser when app is null; a missing app only toasts. */
    private fun send(context: Context?, intent: Intent, app: ComponentName?) {
        context ?: return
        // setComponent makes the Intent explicit, so only that activity can take it.
        val target = if (app == null) Intent.createChooser(intent, null) else intent.setComponent(app)
        try {
            // NEW_TASK lets a non-Activity context, such as the application, start the screen.
            context.startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // Thrown when the target app or its activity is not installed, or when nothing can
            // take the Intent.
            ToastUtil.toast("未检测到相应客户端", context)
        }
    }
}
