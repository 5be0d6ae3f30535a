/*
 * Shows a dialog with one remote image and a close button. The image URL travels in the fragment
 * arguments set by newInstance and is read back in getIntentData, which must run before
 * initContentView loads the image with Glide. Tapping the image runs the optional listener and
 * then dismisses the dialog, while the close button only dismisses it. Touches outside the dialog
 * do not cancel it.
 */
package com.priremex.app.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.lib_base.img.GlideApp;
import com.priremex.app.R;

public class PopUpDialog extends BaseDialog {

    private String imageUrl;
    private OnClickListener listener;

    /**
     * Keeping the URL in the arguments bundle rather than in a field lets it survive fragment
     * recreation.
     */
    public static PopUpDialog newInstance(String url) {
        PopUpDialog dialog = new PopUpDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getArguments() != null) {
            // Bundle.getString with a default returns "" both for a missing key and for a stored
            // null, so imageUrl is never null after this method.
            this.imageUrl = getArguments().getString("url", "");
        } else {
            this.imageUrl = "";
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        ImageView ivPop = (ImageView) mRootLayout.findViewById(R.id.ivPop);
        ImageView btnClose = (ImageView) mRootLayout.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss still closes the dialog after the host's state has been
                // saved, where plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        ivPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener lives only in a field, so after the system recreates the
                    // fragment it is null until setListener is called again.
                    listener.click();
                }
                dismissAllowingStateLoss();
            }
        });

        // R.mipmap.default_product is passed as the default image for the Glide load.
        GlideApp.getInstance().glideLoad(getActivity(), this.imageUrl, ivPop, R.mipmap.default_product);
    }

    public PopUpDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickListener {
        void click();
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_9;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pop_up;
    }

    @Override
    protected boolean isBgFromSelf() {
        return false;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean isWhiteBackground() {
        return false;
    }
}
