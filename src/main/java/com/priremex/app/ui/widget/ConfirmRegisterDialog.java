/*
 * A CommonConfirmDialog that joins the invite_code_two label, the code and the inviter's name into
 * a two-line message. Cancel only closes the dialog; confirm calls click() and then closes.
 */
package com.priremex.app.ui.widget;

import com.priremex.app.R;

/**
 * Shows the invitation code (argument "code") and the inviter it belongs to ("name") before
 * registering; "confirm" calls click(), which registers.
 */
public class ConfirmRegisterDialog extends CommonConfirmDialog {
    private OnClickListener listener;

    public ConfirmRegisterDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        String code = getArguments() != null ? getArguments().getString("code", "") : "";
        String name = getArguments() != null ? getArguments().getString("name", "") : "";
        // With missing arguments, both values are empty but their labels still show.
        bind("确认邀请人", getString(R.string.invite_code_two) + code + "\n邀请人：" + name, getString(R.string.cancel), null,
                "确认注册", () -> {
                    if (listener != null) {
                        listener.click();
                    }
                });
    }

    public interface OnClickListener {
        void click();
    }
}
