/*
 * A CommonConfirmDialog that shows a WeChat id taken from its arguments. Cancel only closes the
 * dialog; confirm calls the listener's add() and then closes.
 */
package com.priremex.app.ui.widget;

import com.priremex.app.R;

/** Shows a WeChat id (argument "wx_id"); "add" calls add(), which copies it and opens WeChat. */
public class AddWxDialog extends CommonConfirmDialog {
    private OnClickListener listener;

    public AddWxDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // Without arguments, or without a wx_id, the line shows an empty id.
        String wxId = getArguments() != null ? getArguments().getString("wx_id", "") : "";
        bind(getString(R.string.add_my_winxin), "微信号：" + wxId, getString(R.string.cancel), null, "复制并打开微信", () -> {
            // A dialog with no listener just closes.
            if (listener != null) {
                listener.add();
            }
        });
    }

    public interface OnClickListener {
        void add();
    }
}
