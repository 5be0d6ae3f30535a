/*
 * Converts dp to pixels by the display density, without rounding: 16 dp at density 2.0 gives 32.0.
 */
package sen.yuan.magic.magic_core.xFunctor.forjava.utils;

import android.content.Context;

public class CommonUtils {
    public static float dpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
