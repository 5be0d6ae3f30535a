// Stand-in for NiceDialog (com.othershe.nicedialog), which no registry serves: the members this project calls.
package com.othershe.nicedialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog of one layout, as wide as the screen less margin dp on each side; with outCancel a
 * tap outside it closes it.
 */
public abstract class BaseNiceDialog extends DialogFragment {
    private int margin;
    private boolean outCancel = true;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(outCancel);
        Window window = getDialog().getWindow();
        float density = getResources().getDisplayMetrics().density;
        int width = getResources().getDisplayMetrics().widthPixels - 2 * (int) (margin * density);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, String.valueOf(System.currentTimeMillis()));
    }
}
