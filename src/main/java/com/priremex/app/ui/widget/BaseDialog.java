/*
 * A DialogFragment base that turns a layout into a styled dialog in a fixed order. onCreateView
 * inflates the layout, then setAppearance applies the cancel rules, background and window width,
 * then getIntentData and initContentView run for subclasses. Subclasses change behaviour by
 * overriding the boolean and size hooks, which setAppearance reads once each time the view is
 * created.
 */
package com.priremex.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.priremex.app.R;

/**
 * The dialogs of ui.widget: inflates getLayoutId(), sets up the window (centred, the screen width
 * less getWidthMargin() dp on each side), reads the arguments in getIntentData() and binds the
 * views in initContentView().
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * Set in onCreateView before any hook runs, so getIntentData and initContentView can use it.
     * It is null before then.
     */
    protected View mRootLayout = null;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This requires the fragment to be shown as a dialog, where getDialog() is set. The title
        // feature has to be requested before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootLayout = inflater.inflate(getLayoutId(), container, false);
        setAppearance();
        // getIntentData runs before initContentView, so binding code can use the parsed arguments.
        getIntentData();
        initContentView();
        return mRootLayout;
    }

    /** Whether the back key closes the dialog. */
    public boolean isCancel() {
        return true;
    }

    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    /** True when the layout draws its own background and getBgRes() is not applied. */
    protected boolean isBgFromSelf() {
        return false;
    }

    /** True puts a white window behind the layout; false leaves it clear, so rounded corners show. */
    protected boolean isWhiteBackground() {
        return false;
    }

    protected int getBgRes() {
        return R.drawable.bg_white_corner_6;
    }

    /** Margin in dp between the dialog and each side of the screen. */
    protected int getWidthMargin() {
        return 30;
    }

    protected void getIntentData() {
    }

    protected void initContentView() {
    }

    private void setAppearance() {
        Dialog dialog = getDialog();
        setCancelable(isCancel());
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        if (!isBgFromSelf()) {
            mRootLayout.setBackgroundResource(getBgRes());
        }
        Window window = dialog.getWindow();
        // Without a window, only the cancel rules and the background have been applied.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(isWhiteBackground() ? Color.WHITE : Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // Clearing the decor padding makes the width set below the layout's actual width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a 1080 px screen at density 3 with the 30 dp margin gives 90 px per side, so
        // the dialog is 1080 - 180 = 900 px wide.
        params.width = getResources().getDisplayMetrics().widthPixels - 2 * dp2px(getContext(), getWidthMargin());
        window.setAttributes(params);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 30 dp at density
        // 1.5 gives 45, and 10 dp at 1.33 gives 13.3 + 0.5, which truncates to 13.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
