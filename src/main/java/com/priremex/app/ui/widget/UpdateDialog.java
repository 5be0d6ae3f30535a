/*
 * DialogFragment that shows download progress for an update and sets up its own window without a
 * shared base class. onCreateView inflates the layout and styles the window, then runs the
 * overridable hooks in a fixed order: getIntentData, header, content, footer, data.
 * initContentView caches the progress bar and its label, and setProgress later updates them while
 * the fragment is added. show is overridden to add the fragment with a commit that tolerates state
 * loss.
 */
package com.priremex.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priremex.app.R;

import java.lang.reflect.Field;

public class UpdateDialog extends DialogFragment implements View.OnClickListener {
    private ProgressBar pb_progressbar;
    private TextView progress_tv;

    /**
     * Set in onCreateView before any hook runs, so every hook can look up views in it.
     */
    protected View mRootLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the title bar; this needs getDialog() to be non-null, that is, the fragment must
        // be shown as a dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootLayout = inflater.inflate(R.layout.dialog_update, container, false);
        setAppearance();
        getIntentData();
        initHeaderView();
        initContentView();
        initFooterView();
        initData();
        return mRootLayout;
    }

    protected boolean isWidthMatchScreen() {
        return false;
    }

    protected boolean isAtBottom() {
        return false;
    }

    protected float getOpacity() {
        return 1.0f;
    }

    protected int getTransitionAnimation() {
        // -1 means no custom window animation; any other value is written to windowAnimations as a
        // style resource.
        return -1;
    }

    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    protected void getIntentData() {
    }

    protected CharSequence getTitle() {
        return null;
    }

    protected void initHeaderView() {
    }

    protected void initContentView() {
        pb_progressbar = mRootLayout.findViewById(R.id.pb_progressbar);
        progress_tv = mRootLayout.findViewById(R.id.progress_tv);
    }

    protected void initFooterView() {
    }

    protected void initData() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Registers this fragment as the click handler for each non-null view and skips nulls; clicks
     * reach onClick, which does nothing here unless overridden.
     */
    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * 设置主题
     */
    @CallSuper
    private void setAppearance() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        Window window = dialog.getWindow();
        // Without a window, only the outside-touch setting is applied; background, gravity and
        // size are skipped.
        if (null == window) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (isAtBottom()) {
            window.setGravity(Gravity.BOTTOM);
        } else {
            window.setGravity(Gravity.CENTER);
        }
        if (getTransitionAnimation() != -1) {
            window.getAttributes().windowAnimations = getTransitionAnimation();
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Clears the decor view's padding so the content is not inset inside the window.
        window.getDecorView().setPadding(0, 0, 0, 0);

        if (isWidthMatchScreen()) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            Point size = new Point();
            display.getSize(size);
            // Width is three quarters of the display width in pixels, truncated; for example, a
            // display 1080 px wide gives 810.
            params.width = (int) (size.x * 0.75);
        }
        // The default opacity of 1.0 leaves the window fully opaque.
        params.alpha = getOpacity();
        window.setAttributes(params);
    }

    /**
     * 设置更新的进度
     */
    public void setProgress(int progress, Context context) {
        // Updates only while the fragment is added; for example, progress 42 shows the
        // has_download text followed by "42%".
        if (isAdded()) {
            pb_progressbar.setProgress(progress);
            progress_tv.setText(context.getString(R.string.has_download) + progress + "%");
        }
    }

    public void setProgress(int progress) {
        // Uses the fragment's own context, which the isAdded check in the overload guards before
        // it is used.
        setProgress(progress, getContext());
    }

    /**
     * mDismissed 设置为false
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Reads private fields by reflection; getSuperclass() gives DialogFragment only when
            // the runtime class is UpdateDialog itself.
            Field dismissed = getClass().getSuperclass().getDeclaredField("mDismissed");
            Field shownByMe = getClass().getSuperclass().getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shownByMe.setAccessible(true);
            // Sets the same two flags DialogFragment's own show sets, so later dismissal treats
            // the dialog as shown by this fragment.
            dismissed.setBoolean(this, false);
            shownByMe.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            // Reflection failures are only printed, and the fragment is still added below.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Uses commitAllowingStateLoss instead of commit so that showing after the host has saved
        // its state does not throw IllegalStateException.
        ft.commitAllowingStateLoss();
    }


}
