package sen.yuan.magic.magic_core.xFunctor.forjava.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves images as files in the public Pictures folder, by name.
 */
public class FileUtils {
    private static final FileUtils INSTANCE = new FileUtils();

    public static FileUtils getInstance() {
        return INSTANCE;
    }

    public String getFilePath(String fileName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName).getAbsolutePath();
    }

    public boolean isFileExits(String fileName) {
        return new File(getFilePath(fileName)).exists();
    }

    /**
     * Writes PNG for a ".png" name and JPEG otherwise. Returns false when the file can't be written.
     */
    public boolean saveFile(Bitmap bitmap, String fileName) {
        File file = new File(getFilePath(fileName));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            NLog.e("FileUtils", e);
            return false;
        }
    }

    /**
     * As saveFile, then tells the media scanner about the file so galleries show it.
     */
    public boolean saveFile(Bitmap bitmap, String fileName, Context context) {
        boolean saved = saveFile(bitmap, fileName);
        if (saved && context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(getFilePath(fileName)))));
        }
        return saved;
    }

    public boolean saveBitmap(Bitmap bitmap, String fileName) {
        return saveFile(bitmap, fileName);
    }

    /**
     * Saves the index-th of a set of share images as "share_image_<index>.jpg".
     */
    public boolean saveBitmap(Bitmap bitmap, int index) {
        return saveFile(bitmap, "share_image_" + index + ".jpg");
    }
}
