/*
 * Shows a renewal prompt whose look depends on one flag, IsRenewData.getHas_expired. Expired data
 * gets the expired title in black, a red button, the expired background and no message line. Data
 * that is only about to expire gets the other title and color, a yellow button and a visible
 * message. The data arrives serialized in the fragment arguments from newInstance and is read in
 * getIntentData before initContentView uses it.
 */
package com.priremex.app.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priremex.app.R;
import com.priremex.app.data_transfer_object.IsRenewData;

public class ReNewDialog extends BaseDialog {

    private IsRenewData data;
    private OnClickListener listener;

    public static ReNewDialog newInstance(IsRenewData data) {
        ReNewDialog dialog = new ReNewDialog();
        Bundle bundle = new Bundle();
        // putSerializable requires IsRenewData to be Serializable. Keeping it in the arguments
        // lets it survive fragment recreation.
        bundle.putSerializable("data", data);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getArguments() != null) {
            this.data = (IsRenewData) getArguments().getSerializable("data");
        } else {
            // Without arguments, a fresh IsRenewData is used, and its has_expired value picks the
            // variant.
            this.data = new IsRenewData();
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        LinearLayout llBg = (LinearLayout) mRootLayout.findViewById(R.id.llBackground);
        TextView tvTitle = (TextView) mRootLayout.findViewById(R.id.tvTitle);
        TextView tvMsg = (TextView) mRootLayout.findViewById(R.id.tvMsg);
        TextView btnReNew = (TextView) mRootLayout.findViewById(R.id.btnReNew);
        ImageView btnClose = (ImageView) mRootLayout.findViewById(R.id.btnClose);

        // Each of these five lines reads the flag separately, so a new visual variant has to be
        // added to all of them.
        tvTitle.setText(getString(data.getHas_expired() ? R.string.has_expired : R.string.will_expired));
        tvMsg.setVisibility(data.getHas_expired() ? View.GONE : View.VISIBLE);
        btnReNew.setBackgroundResource(data.getHas_expired() ? R.drawable.bg_red_corner_19 : R.drawable.bg_yellow_corner_19);
        llBg.setBackgroundResource(data.getHas_expired() ? R.mipmap.bg_alreadyexpried : R.mipmap.bg_willexpiresoon);
        tvTitle.setTextColor(getLocalColor(data.getHas_expired() ? R.color.black : R.color.color_un_expired));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The close button reports cancel and the renew button reports click; both
                    // then dismiss even when no listener is set.
                    listener.cancel();
                }
                dismissAllowingStateLoss();
            }
        });

        btnReNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click();
                }
                dismissAllowingStateLoss();
            }
        });
    }

    private int getLocalColor(int color) {
        // Resolves colors through getActivity(), so it can only be used while the dialog is
        // attached.
        return ContextCompat.getColor(getActivity(), color);
    }

    public ReNewDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickListener {
        void click();

        void cancel();
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_9;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_renew;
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
