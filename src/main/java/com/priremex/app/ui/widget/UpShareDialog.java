/*
 * Dialog with a sign button that calls the optional listener and then closes, and a close text
 * that only closes it.
 */
package com.priremex.app.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.priremex.app.R;

public class UpShareDialog extends BaseDialog {
    private OnClickListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_up_share;
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_9;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView btn_sign = mRootLayout.findViewById(R.id.btn_sign);
        TextView tv_close = mRootLayout.findViewById(R.id.tv_close);

        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click();
                }
                // Closes even when no listener is set.
                dismiss();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getWidthMargin() {
        // Width margin handed to the base class.
        return 40;
    }

    public interface OnClickListener {
        void click();
    }

    /**
     * Returns this for chaining, as in new UpShareDialog().setListener(l).
     */
    public UpShareDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }
}
