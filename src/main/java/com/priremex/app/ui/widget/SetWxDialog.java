/*
 * Dialog that edits a single text value, prefilled from the argument given to newInstance and
 * returned through the listener on commit. The value travels in the arguments under "wxIdValue"
 * and is read back in getIntentData with an empty-string default. It is placed in the edit field
 * when the content view is built. Commit refuses an empty field with a toast and keeps the dialog
 * open, while cancel closes it without calling the listener.
 */
package com.priremex.app.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lib_base.util.ToastUtil;
import com.priremex.app.R;

public class SetWxDialog extends BaseDialog {
    private String wxId;
    private OnClickListener listener;

    /**
     * Chain it with setListener, which returns this: newInstance(id).setListener(l).
     */
    public static SetWxDialog newInstance(String wxId) {
        SetWxDialog dialog = new SetWxDialog();
        Bundle bundle = new Bundle();
        bundle.putString("wxIdValue", wxId);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    protected void getIntentData() {
        super.getIntentData();
        // A missing key and a null stored value both end up as "", so the edit field is never
        // given null.
        if (getArguments() != null)
            wxId = getArguments().getString("wxIdValue", "");
        else
            wxId = "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_my_wx;
    }

    @Override
    public boolean isCancel() {
        return true;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_6;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        EditText edWx = mRootLayout.findViewById(R.id.edWx);
        TextView cancelButton = mRootLayout.findViewById(R.id.tvCancel);
        TextView commitButton = mRootLayout.findViewById(R.id.tvCommit);
        edWx.setText(wxId);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the empty string is rejected; text made only of spaces passes and is sent
                // as typed.
                if (!edWx.getText().toString().isEmpty()) {
                    if (listener != null) {
                        listener.onClick(edWx.getText().toString());
                    }
                    dismissAllowingStateLoss();
                } else {
                    // The dialog stays open so the user can correct the input.
                    ToastUtil.toast(getContext().getString(R.string.wx_not_null), getContext());

                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });


    }

    @Override
    protected int getWidthMargin() {
        return 38;
    }

    public interface OnClickListener {
        void onClick(String wx);
    }

    public SetWxDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

}
