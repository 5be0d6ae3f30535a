/*
 * Full-screen dialog that shows one image given by an int resource id from its arguments and
 * closes on tap.
 */
package com.example.lib_base.img;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.lib_base.R;

public class LocalImageViewerDialogFragment extends FullscreenDialogFragment {
    /**
     * Defaults to R.color.grey, which is also used when the argument is missing.
     */
    private int localUrl  =  R.color.grey;
    private ImageView img ;

    public static LocalImageViewerDialogFragment newInstance(int url) {
        Bundle args = new Bundle();
        args.putInt("localUrl", url);
        LocalImageViewerDialogFragment fragment = new LocalImageViewerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_view_img_local, container, false);
        img = rootView.findViewById(R.id.img);
        if (getArguments()!=null){
            localUrl=getArguments().getInt("localUrl",R.color.grey);
        }
        // Uses GlideApp's Context overload, so nothing loads unless the context resolves to a live
        // Activity.
        GlideApp.getInstance().glideLoad(getContext(),localUrl,img, R.drawable.default_bg_loading);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return rootView;


    }

}
