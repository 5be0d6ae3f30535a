/*
 * Reads the app's own installed versionCode from the PackageManager, and returns 0 when the
 * package cannot be found.
 */
package sen.yuan.magic.magic_core.xFunctor.forjava.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {
    /**
     * The installed versionCode of this app.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
