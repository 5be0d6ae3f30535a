/*
 * A CommonConfirmDialog that shows a title and text from its arguments. Cancel only closes the
 * dialog; copy calls the listener's click() before closing.
 */
package com.priremex.app.ui.widget;

import com.priremex.app.R;

/** Shows one sales phrase (arguments "title" and "content"); "copy" calls click(). */
public class CommonWordDialog extends CommonConfirmDialog {
    private OnClickListener listener;

    public CommonWordDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // A missing title or content argument shows as an empty string.
        String title = getArguments() != null ? getArguments().getString("title", "") : "";
        String content = getArguments() != null ? getArguments().getString("content", "") : "";
        bind(title, content, getString(R.string.cancel), null, "复制", () -> {
            if (listener != null) {
                listener.click();
            }
        });
    }

    public interface OnClickListener {
        void click();
    }
}
