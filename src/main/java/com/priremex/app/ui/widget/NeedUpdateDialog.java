/*
 * An update prompt created through newInstance, which stores the update data as a Serializable
 * argument. getIntentData reads it back before initContentView binds the version and description.
 * The back key and a tap outside never close it, so only its buttons do.
 */
package com.priremex.app.ui.widget;

import android.os.Bundle;

import com.priremex.app.data_transfer_object.IsUpdateAppData;

/**
 * Announces a new version with its description. "Update" calls click(); a forced update
 * (is_forced) has no close button and cannot be dismissed otherwise, an optional one calls close().
 */
public class NeedUpdateDialog extends CommonConfirmDialog {
    private IsUpdateAppData data;
    private OnClickListener listener;

    /**
     * newInstance is where the data argument is set.
     */
    public static NeedUpdateDialog newInstance(IsUpdateAppData data) {
        NeedUpdateDialog dialog = new NeedUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        dialog.setArguments(bundle);
        return dialog;
    }

    public NeedUpdateDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Without arguments, an empty IsUpdateAppData is used. Otherwise the stored value must be
        // an IsUpdateAppData for this cast to succeed.
        data = getArguments() != null ? (IsUpdateAppData) getArguments().getSerializable("data") : new IsUpdateAppData();
    }

    @Override
    public boolean isCancel() {
        // Back never closes this dialog, whether the update is forced or not.
        return false;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        bind("发现新版本 " + data.getVersion(), data.getDescription(), data.is_forced() ? null : "以后再说", () -> {
            if (listener != null) {
                listener.close();
            }
        }, "立即更新", () -> {
            if (listener != null) {
                listener.click();
            }
        });
    }

    public interface OnClickListener {
        void close();

        void click();
    }
}
