/*
 * Writes error-level logcat lines, turning any message into text with String.valueOf, so null
 * prints as "null". The one-argument form uses the tag NLog.
 */
package sen.yuan.magic.magic_core.xFunctor.forjava.utils;

import android.util.Log;

/**
 * Error-level log lines; the message may be any value.
 */
public class NLog {
    public static void e(String tag, Object message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(Object message) {
        e("NLog", message);
    }
}
