/*
 * Dialog with two tappable images: the top icon closes it and then fires the optional listener,
 * while the close button only closes it. It takes no arguments and can be dismissed by touching
 * outside.
 */
package com.priremex.app.ui.widget;

import android.view.View;
import android.widget.ImageView;

import com.priremex.app.R;

public class TaskNewDialog extends BaseDialog {

    private OnClickListener listener;

    /**
     * Returns this so it can be chained right after the constructor.
     */
    public TaskNewDialog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_new_task_red;
    }

    @Override
    protected boolean isBgFromSelf() {

        return false;
    }

    @Override
    protected boolean isWhiteBackground() {
        return false;
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_6;
    }

    @Override
    public boolean isCancelable() {

        // Returns true, so the dialog can be cancelled as well as closed by its buttons.
        return true;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        ImageView topIcon = mRootLayout.findViewById(R.id.top_icon);
        ImageView closeButton = mRootLayout.findViewById(R.id.btn_close);
        topIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested first; the listener is called afterwards, and only if one
                // was set.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    public interface OnClickListener {
        void onClick();
    }
}
