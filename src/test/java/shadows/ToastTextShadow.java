/*
 * As a Robolectric shadow of Toast, it replaces only the static makeText and keeps the rest of
 * ShadowToast's behaviour.
 */
package shadows;

import android.content.Context;
import android.widget.Toast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's Toast shadow fails on makeText(context, null, duration), which the apps' toast helpers call before
 * setText (a device accepts it). This one makes the toast and sets the text only when there is one.
 */
@Implements(Toast.class)
public class ToastTextShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        // The duration is set even when text is null, so callers that set the text later still
        // keep the duration they asked for.
        toast.setDuration(duration);
        if (text != null) toast.setText(text);
        return toast;
    }
}
