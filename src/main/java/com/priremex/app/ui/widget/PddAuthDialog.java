/*
 * A confirm dialog whose confirm button calls one callback, set through the chainable setListener
 * before or after the dialog is shown.
 */
package com.priremex.app.ui.widget;

import com.priremex.app.R;

/**
 * PDD asks for a filing (备案) authorisation before a product can be promoted. "Go" hands over to
 * the listener, which opens the authorisation link in the PDD app.
 */
public class PddAuthDialog extends CommonConfirmDialog {
    private OnClickListener listener;

    public PddAuthDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // No cancel action is passed; the confirm lambda reads listener only when tapped and does
        // nothing while it is null.
        bind("拼多多授权", "根据拼多多的要求，推广商品前需先完成备案授权", getString(R.string.cancel), null, "去授权", () -> {
            if (listener != null) {
                listener.click();
            }
        });
    }

    public interface OnClickListener {
        void click();
    }
}
