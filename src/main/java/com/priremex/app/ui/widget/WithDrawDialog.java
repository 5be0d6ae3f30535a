/*
 * Confirmation dialog showing an account, a name and an amount, which callers pass as strings in
 * the arguments under the PARAM_ keys. Each value defaults to "", so a missing bundle or key
 * leaves its field empty. Confirm calls the optional listener and then closes, ignore only closes,
 * and touching outside does not close it.
 */
package com.priremex.app.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.priremex.app.R;

public class WithDrawDialog extends BaseDialog {

    public static final String PARAM_ACCOUNT = "account";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_MONEY = "money";

    private OnClickListener listener;

    /**
     * Initialised to "" so the text views get empty text rather than null when no arguments were
     * given.
     */
    private String account = "";
    private String name = "";
    private String money = "";


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_withdraw;
    }

    @Override
    public boolean isCancel() {
        return false;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }


    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_9;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        if (getArguments()!=null){
            // Values are shown exactly as given with no formatting, so an amount appears just as
            // the caller wrote it, such as "10.00".
            account = getArguments().getString(PARAM_ACCOUNT,"");
            name = getArguments().getString(PARAM_NAME,"");
            money = getArguments().getString(PARAM_MONEY,"");
        }
        TextView tvAccount = mRootLayout.findViewById(R.id.tvAccount);
        TextView tvName = mRootLayout.findViewById(R.id.tvName);
        TextView tvMoney = mRootLayout.findViewById(R.id.tvMoney);

        TextView tvIgnore = mRootLayout.findViewById(R.id.tvIgnore);
        TextView tvCommit = mRootLayout.findViewById(R.id.tvCommit);
        tvAccount.setText(account);
        tvName.setText(name);
        tvMoney.setText(money);

        tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before the dismiss call; without a listener the dialog
                    // just closes.
                    listener.click();
                }
                dismiss();
            }
        });

    }

    public interface OnClickListener {
        void click();
    }

    @Override
    protected int getWidthMargin() {
        return 37;
    }

    /**
     * Returns this for chaining, as in new WithDrawDialog().setListener(l).
     */
    public WithDrawDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }
}
