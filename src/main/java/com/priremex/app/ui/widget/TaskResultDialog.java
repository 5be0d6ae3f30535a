/*
 * Shows a success or failure result for a task, chosen by a boolean stored in the arguments under
 * PARAM. The flag is read in initContentView. True gives the crown icon with the get_ok texts and
 * the i_know button. False, or no arguments at all, gives the lose icon with the failure texts and
 * the sure button. Both buttons only dismiss, and the dialog cannot be cancelled by back press or
 * by touching outside.
 */
package com.priremex.app.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priremex.app.R;

public class TaskResultDialog extends BaseDialog {

    /**
     * Public so that callers using the no-argument constructor can build the arguments bundle
     * themselves.
     */
    public static final String PARAM = "isSuccess";

    /**
     * With no arguments set, the dialog falls back to the failure variant.
     */
    public TaskResultDialog() {
    }

    /** A's task screens: the result goes into the arguments under PARAM. */
    public TaskResultDialog(boolean isSuccess) {
        android.os.Bundle args = new android.os.Bundle();
        args.putBoolean(PARAM, isSuccess);
        setArguments(args);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_task;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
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
    protected void initContentView() {
        super.initContentView();
        // Turns off DialogFragment cancellation so that only the two buttons close the dialog.
        setCancelable(false);
        // Example: new TaskResultDialog(true) yields true here, while a dialog built with the
        // empty constructor and given no arguments yields false.
        boolean isSuccess = getArguments() != null ? getArguments().getBoolean(PARAM, false) : false;
        ImageView topIcon = mRootLayout.findViewById(R.id.top_icon);
        TextView tv_title = mRootLayout.findViewById(R.id.tv_title);
        TextView tv_msg = mRootLayout.findViewById(R.id.tv_msg);
        TextView bt_know = mRootLayout.findViewById(R.id.bt_know);
        TextView closeButton = mRootLayout.findViewById(R.id.btn_close);

        if (isSuccess) {
            topIcon.setImageResource(R.mipmap.icon_crown);
            tv_title.setText(getContext().getString(R.string.get_ok));
            tv_msg.setText(getContext().getString(R.string.get_ok_detail));
            bt_know.setText(getContext().getString(R.string.i_know));
        } else {
            topIcon.setImageResource(R.mipmap.icon_lose);
            tv_title.setText(getContext().getString(R.string.get_failed));
            tv_msg.setText(getString(R.string.not_met_conditions));
            bt_know.setText(getString(R.string.sure));
        }
        bt_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
