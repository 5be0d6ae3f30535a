package sen.yuan.magic.magic_core.xFunctor.forjava.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sen.yuan.magic.R;

/**
 * Hands image files or a link to WeChat, QQ or Qzone through the system share intents.
 */
public class ShareFileUtils {
    public static void shareImageToWeChat(Context context, String path) {
        shareImageToWeChat(context, Collections.singletonList(path));
    }

    /** WeChat chat. */
    public static void shareImageToWeChat(Context context, List<String> paths) {
        shareImages(context, new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), paths);
    }

    /** WeChat Moments. */
    public static void shareImageToWeChatFriend(Context context, String path) {
        shareImages(context, new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), Collections.singletonList(path));
    }

    public static void shareImageToQQ(Context context, String path) {
        shareImageToQQ(context, Collections.singletonList(path));
    }

    public static void shareImageToQQ(Context context, List<String> paths) {
        shareImages(context, new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"), paths);
    }

    public static void shareImageToQZone(Context context, List<String> paths) {
        shareImages(context, new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity"), paths);
    }

    /** Lets the user pick any app to share the link with. */
    public static void shareUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        start(context, Intent.createChooser(intent, null));
    }

    private static void shareImages(Context context, ComponentName target, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = uris.size() == 1
                ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0))
                : new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        start(context, intent.setType("image/*").setComponent(target));
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.magic_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }
}
