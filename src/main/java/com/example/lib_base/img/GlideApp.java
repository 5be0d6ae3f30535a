/*
 * Loads images with Glide through one shared GlideApp instance, into an ImageView or a caller's
 * CustomTarget. Each loading method first checks its host: a Context is walked back to its
 * Activity with findActivity, an Activity is used as given, and a Fragment is checked through
 * getActivity. If the host is missing or its Activity is destroyed, the method only logs and
 * starts nothing. The overloads differ in source (String URL or int resource id), shape (plain,
 * circle crop, rounded corners), listener and target. Where RequestOptions are used, one default
 * resource serves as placeholder, fallback and error image alike.
 */
package com.example.lib_base.img;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;

public class GlideApp {

    /**
     * Log tag shared by every skip message in this class.
     */
    private String TAG = "ImageLoader";


    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, once, on the
     * first getInstance call.
     */
    private static class GlideLoadUtilsHolder {
        private static final GlideApp INSTANCE = new GlideApp();
    }


    public static GlideApp getInstance() {
        return GlideLoadUtilsHolder.INSTANCE;
    }

    /**
     * findActivity is evaluated twice. A context with no Activity in its wrapper chain, such as an
     * application context, fails the check, so nothing is loaded and the view keeps its current
     * content.
     */
    public void glideLoad(final Context context, String url, ImageView iv, int defaultResId) {
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            Glide.with(context).load(url).apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }

    /**
     * Same as the String overload, but the int is handed to Glide as a resource id.
     */
    public void glideLoad(final Context context, int url, ImageView iv, int defaultResId) {
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            Glide.with(context).load(url).apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }

    /**
     * circleCrop is set on the request builder, and the placeholder, fallback and error options
     * are then applied on top of it.
     */
    public void glideLoadCrop(final Context context, int url, ImageView iv, int defaultResId) {
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            Glide.with(context).load(url).circleCrop().apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }

    public void glideLoadCrop(final Context context, String url, ImageView iv, int defaultResId) {
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            Glide.with(context).load(url).circleCrop().apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }

    /**
     * Rounds the corners instead of cropping to a circle; the RoundedCorners radius is in pixels,
     * so 8 gives 8px corners, and it is passed inside the RequestOptions.
     */
    public void glideLoadCrop(final Context context, String url, ImageView iv, int defaultResId, int roundedCorners) {
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId)
                    .transform(new RoundedCorners(roundedCorners)).fallback(defaultResId).error(defaultResId);
            Glide.with(context).load(url).apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }


    /**
     * Delivers the loaded Drawable to the caller's CustomTarget instead of a view.
     * ImageViewerDialogFragment.loadImage uses this to get the image it saves to a file.
     */
    public void glideLoadIntoTarget (final Context context, String url, CustomTarget target, int defaultResId) {
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            Glide.with(context).load(url).apply(requestOptions).into(target);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }

    /**
     * No RequestOptions here, so no placeholder, fallback or error image reaches the target.
     */
    public void glideLoadIntoTarget (final Context context, String url, CustomTarget target) {
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            Glide.with(context).load(url).into(target);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }

    /**
     * asBitmap makes Glide decode to a Bitmap, so the target receives a Bitmap rather than a
     * Drawable.
     */
    public void glideLoadAsBitmap(final Context context, String url, CustomTarget target) {
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            Glide.with(context).asBitmap().load(url).into(target);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }

    @TargetApi(17)
    public void glideLoad(final Activity activity, String url, ImageView iv, int defaultResId) {
        if (activity != null && !activity.isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            Glide.with(activity).load(url).apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }
    }


    /**
     * The listener is attached before the options and receives Glide's success and failure
     * callbacks for this request.
     */
    @TargetApi(17)
    public void glideLoad(final Activity activity, String url, ImageView iv, int defaultResId, RequestListener<Drawable> listener) {
        if (activity != null && !activity.isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            Glide.with(activity).load(url).listener(listener).apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }
    }

    /**
     * Takes the androidx Fragment. Glide.with(fragment) ties the request to that fragment's
     * lifecycle, and the host activity must exist and not be destroyed.
     */
    public void glideLoad(Fragment supportFragment, String url, ImageView iv, int defaultResId) {
        if (supportFragment != null && supportFragment.getActivity() != null && !supportFragment.getActivity().isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            Glide.with(supportFragment).load(url).apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,fragment is null");
        }
    }

    /**
     * Same check as the androidx overload, for the framework android.app.Fragment type.
     */
    public void glideLoad(android.app.Fragment fragment, String url, ImageView iv, int defaultResId) {
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            Glide.with(fragment).load(url).apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,android.app.Fragment is null");
        }
    }

    /**
     * Activity overload for an int resource id, with the same isDestroyed check as the String
     * version.
     */
    @TargetApi(17)
    public void glideLoad(Activity activity, int url, ImageView iv, int defaultResId) {
        if (activity != null && !activity.isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            Glide.with(activity).load(url).apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }
    }

    public void glideLoad(Fragment supportFragment, int url, ImageView iv, int defaultResId) {
        if (supportFragment != null && supportFragment.getActivity() != null && !supportFragment.getActivity().isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            Glide.with(supportFragment).load(url).apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,fragment is null");
        }
    }

    public void glideLoad(android.app.Fragment fragment, int url, ImageView iv, int defaultResId) {
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            Glide.with(fragment).load(url).apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,android.app.Fragment is null");
        }
    }


    /**
     * Unlike glideLoad, any request already on the view is cleared before the new listener is
     * added.
     */
    public void glideLoadWithListener(Context context, String url, ImageView iv, int defaultResId, RequestListener<Drawable> requestListener) {
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId).fallback(defaultResId).error(defaultResId);
            // Cleared first, so that a load the view has finished is not begun again for its old listener instead of this one.
            Glide.with(context).clear(iv);
            Glide.with(context).load(url).addListener(requestListener).apply(requestOptions).into(iv);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");

        }
    }


    /**
     * Walks the ContextWrapper chain to find the hosting Activity.
     */
    @Nullable
    public static Activity findActivity(Context context) {
        // For example, a ContextThemeWrapper around an Activity unwraps through getBaseContext to
        // that Activity and returns it. A null context, or a chain that ends in a Context that is
        // neither an Activity nor a ContextWrapper, returns null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

}
