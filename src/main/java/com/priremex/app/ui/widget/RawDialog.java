/*
 * Builds a notice dialog whose message is assembled from five string resources, two of them styled
 * as blue links. Cancel and continue buttons report to an optional listener and then close the
 * dialog. Only the first link acts when tapped: it calls goWeb and leaves the dialog open.
 * Touching outside does not close it, and isCancel returns false.
 */
package com.priremex.app.ui.widget;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.priremex.app.R;

public class RawDialog extends BaseDialog {

    private OnClickListener listener;

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    public boolean isCancel() {
        return false;
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        TextView tvMsg = (TextView) mRootLayout.findViewById(R.id.tv_content);
        TextView tvCancel = (TextView) mRootLayout.findViewById(R.id.tv_cancel);
        TextView tvContinue = (TextView) mRootLayout.findViewById(R.id.tv_continue);

        // The message is built in order: raw_content1, clickable raw_content2, raw_content4,
        // styled continue_use, raw_content3. Each append keeps the spans of the parts added before
        // it.
        tvMsg.setText(getActivity().getString(R.string.raw_content1));

        SpannableString spannableString = new SpannableString(getActivity().getString(R.string.raw_content2));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.goWeb();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Because super is not called, only the color changes, and the default link
                // underline is not applied.
                ds.setColor(ContextCompat.getColor(getActivity(), R.color.blue));
            }
        };

        // An EXCLUSIVE_EXCLUSIVE span over the whole string does not grow over text inserted at
        // its edges, so the plain text appended after it stays unstyled.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMsg.append(spannableString);

        tvMsg.append(getActivity().getString(R.string.raw_content4));

        // This part gets the same blue look as the first link, but its span has no click action.
        SpannableString spannableString2 = new SpannableString(getActivity().getString(R.string.continue_use));
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getActivity(), R.color.blue));
            }
        };

        spannableString2.setSpan(clickableSpan2, 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMsg.append(spannableString2);

        // The spans only receive taps because LinkMovementMethod is set on tvMsg right after this.
        tvMsg.append(getActivity().getString(R.string.raw_content3));

        // 使链接生效
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, both buttons still close the dialog.
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
            }
        });

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.agree();
                }
                dismiss();
            }
        });
    }

    /**
     * Returns this so the listener can be chained onto creation.
     */
    public RawDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickListener {
        void goWeb();

        void cancel();

        void agree();
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_9;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_raw;
    }

    @Override
    protected int getWidthMargin() {
        return 15;
    }
}
