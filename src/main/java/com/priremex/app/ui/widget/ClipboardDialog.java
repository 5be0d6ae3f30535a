/*
 * A CommonConfirmDialog whose message is the text passed as content. Both buttons report to the
 * listener and then close the dialog. A tap outside does nothing, as CommonConfirmDialog decides.
 */
package com.priremex.app.ui.widget;

/**
 * Offers to search the copied text (argument "content"): "search" calls click(), "ignore" calls
 * ignore().
 */
public class ClipboardDialog extends CommonConfirmDialog {
    private OnClickListener listener;

    public ClipboardDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // A missing argument leaves the message empty.
        String content = getArguments() != null ? getArguments().getString("content", "") : "";
        bind("是否搜索剪贴板中的内容", content, "忽略", () -> {
            if (listener != null) {
                listener.ignore();
            }
        }, "搜索", () -> {
            if (listener != null) {
                listener.click();
            }
        });
    }

    public interface OnClickListener {
        void click();

        void ignore();
    }
}
