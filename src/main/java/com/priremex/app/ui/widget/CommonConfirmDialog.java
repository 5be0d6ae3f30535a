/*
 * A package-private base for the confirm dialogs. Subclasses call bind from initContentView, after
 * BaseDialog has inflated dialog_common_confirm into mRootLayout. A tap outside does not close
 * these dialogs unless a subclass overrides that.
 */
package com.priremex.app.ui.widget;

import android.widget.TextView;

import com.priremex.app.R;

/**
 * The confirm dialogs of this package: a title, a message and two buttons on dialog_common_confirm.
 * Each button runs its action (null for none) and then closes the dialog.
 */
abstract class CommonConfirmDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_confirm;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    /** A null cancelText hides the cancel button. */
    protected void bind(CharSequence title, CharSequence content, CharSequence cancelText, Runnable cancel,
                        CharSequence confirmText, Runnable confirm) {
        ((TextView) mRootLayout.findViewById(R.id.tv_title)).setText(title);
        ((TextView) mRootLayout.findViewById(R.id.tv_content)).setText(content);
        // bind needs mRootLayout, so it has to run after onCreateView has set it.
        TextView tvCancel = mRootLayout.findViewById(R.id.tv_cancel);
        TextView tvConfirm = mRootLayout.findViewById(R.id.tv_confirm);
        if (cancelText == null) {
            // The button is only hidden; its text and click handler are still set below.
            tvCancel.setVisibility(TextView.GONE);
        }
        tvCancel.setText(cancelText);
        tvConfirm.setText(confirmText);
        tvCancel.setOnClickListener(v -> {
            if (cancel != null) {
                cancel.run();
            }
            // dismissAllowingStateLoss closes the dialog even after the host has saved its state,
            // where dismiss would throw. The action runs first, while the dialog is still
            // attached.
            dismissAllowingStateLoss();
        });
        tvConfirm.setOnClickListener(v -> {
            if (confirm != null) {
                confirm.run();
            }
            dismissAllowingStateLoss();
        });
    }
}
