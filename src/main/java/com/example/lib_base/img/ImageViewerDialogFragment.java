/*
 * Full-screen dialog that pages through a list of image URLs. It shows one dot indicator per image
 * when there are at least two. A tap dismisses it; a long press offers to save the current image
 * or all images to files. newInstance packs the list and start position into the arguments, and
 * onCreateView unpacks them before building the dots and the adapter. The page listener and
 * updateCurrentPoint keep the highlighted dot matched to the page, and loadImage fetches each
 * image through GlideApp into a CustomTarget and writes it with FileUtils.
 */
package com.example.lib_base.img;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.lib_base.R;
import com.example.lib_base.util.FileUtils;
import com.example.lib_base.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewerDialogFragment extends FullscreenDialogFragment {
    /**
     * Starts empty and is filled from the arguments in onCreateView. The page count, the dot count
     * and the save indexes all read from it.
     */
    private List<String> imageUrls  =  new ArrayList<>();
    /**
     * Stays 0 when the argument is absent.
     */
    private int currentPosition =  0;

    private ViewPager viewPager;
    private LinearLayout pointLayout;


    /**
     * The list is wrapped in ImageViewerData so it can go into the Bundle as a Serializable under
     * "imageUrls".
     */
    public static ImageViewerDialogFragment newInstance(List<String> imageUrls, int currentPosition) {
        Bundle args = new Bundle();
        args.putSerializable("imageUrls", new ImageViewerData(imageUrls));
        args.putInt("currentPosition",currentPosition);
        ImageViewerDialogFragment fragment = new ImageViewerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Does nothing for zero or one image, since no dots exist then. Otherwise it clears every
     * dot's colour filter and tints the dot for the current page with #ED1625. The modulo leaves
     * the index unchanged because the page count equals the list size: with 3 images, page 2 tints
     * dot 2.
     */
    private void updateCurrentPoint(){
        if (imageUrls.size()>1){
            for (int i = 0; i < imageUrls.size(); i++) {
                if (pointLayout!=null){
                    pointLayout.getChildAt(i).getBackground().clearColorFilter();
                    pointLayout.getChildAt(viewPager.getCurrentItem()%imageUrls.size()).getBackground().setColorFilter(Color.parseColor("#ED1625"), PorterDuff.Mode.OVERLAY);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lauout_view_img, container, false);
        // The list must be filled before the adapter is set, because getCount reads imageUrls.
        if (getArguments()!=null){
            ImageViewerData imageViewerData = (ImageViewerData) getArguments().getSerializable("imageUrls");
            currentPosition=getArguments().getInt("currentPosition",0);
            if (imageViewerData!=null){
                imageUrls.addAll(imageViewerData.getImageUrls());
            }
        }

        viewPager = rootView.findViewById(R.id.view_pager);
        pointLayout = rootView.findViewById(R.id.ll_point);

        // Dot i is added in list order, so child i of pointLayout matches page i, which
        // updateCurrentPoint relies on.
        if (imageUrls.size() >1){
            for (int i=0;i<imageUrls.size();i++){

                ImageView imageView = new ImageView(getContext());

                ShapeDrawable shapeDrawable = new ShapeDrawable();
                shapeDrawable.getPaint().setColor(Color.GRAY);

                shapeDrawable.setShape(new OvalShape());
                imageView.setBackground(shapeDrawable);


                // Each dot is 5dp square with 4dp left, right and bottom margins; at density 2.0
                // that is a 10px dot with 8px margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px(getContext(),5f), dp2px(getContext(),5f));
                layoutParams.leftMargin =  dp2px(getContext(),4f);
                layoutParams.rightMargin =dp2px(getContext(),4f);
                layoutParams.bottomMargin = dp2px(getContext(),4f);
                imageView.setLayoutParams(layoutParams);
                pointLayout.addView(imageView);

            }
        }

        // One page per URL. instantiateItem returns the inflated layout itself as the page key,
        // which is why isViewFromObject compares by identity and destroyItem removes that object
        // from the container.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflated without a parent, then added to the container before it is returned.
                LinearLayout inflate = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_viewer, null);
                ImageView imageView = inflate.findViewById(R.id.imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                    }
                });
                // Opens SaveImageDialog with the image count. save() stores only this page and
                // always shows a message. saveAll() starts one load per URL and passes isEnd true
                // only for the last index, so only that load may show the final success message.
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        SaveImageDialog.newInstance(imageUrls.size())
                                .setListener(new SaveImageDialog.OnClickListener() {
                                    @Override
                                    public void save() {
                                        loadImage(imageUrls.get(position),getContext(),true,position,false);
                                    }

                                    @Override
                                    public void saveAll() {
                                        for (int i=0;i<imageUrls.size();i++){
                                            loadImage(imageUrls.get(i),getContext(),false,i,i == imageUrls.size() -1);
                                        }


                                    }
                                })
                                .show(getFragmentManager(), "");
                        return true;
                    }
                });
                // Goes through GlideApp's Context overload, so the page stays empty unless the
                // context resolves to a live Activity.
                GlideApp.getInstance().glideLoad(getContext(),imageUrls.get(position),imageView, R.drawable.default_bg_loading);
                container.addView(inflate);
                return inflate;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });

        // onPageSelected re-highlights the dot on every page change; the other two overrides only
        // call super.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateCurrentPoint();
            }
        });


        // updateCurrentPoint is also called directly, because no page-selected event fires when
        // the start position is already the current item, for example 0.
        viewPager.setCurrentItem(currentPosition);
        updateCurrentPoint();

        return rootView;
    }

    /**
     * applyDimension multiplies by the display density, and the cast truncates: 5dp at density 3.0
     * gives 15. With a null context the dp value is returned unscaled.
     */
    private int dp2px(Context context, float dpVal) {
        if (context == null)
            return (int) dpVal;
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources()
                        .getDisplayMetrics());
    }


    /**
     * needToast true (single save) shows one of two messages chosen by saveSuccess. In a batch
     * save, a failure shows a message that includes position, and a success shows a message only
     * when isEnd is true.
     */
    private void loadImage(String imgUrl, Context ctx,boolean needToast,int position,boolean isEnd) {
        CustomTarget customTarget = new CustomTarget<BitmapDrawable>() {
            @Override
            public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable Transition<? super BitmapDrawable> transition) {
                String imgName = imageUrls.get(position).replace("/", "").replace(".", "").replace(":", "")+".jpg";
                boolean saveSuccess = FileUtils.getInstance().saveFile(resource.getBitmap(), imgName);
                // A media-scan broadcast for the file path is sent whether or not the save
                // succeeded.
                ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(FileUtils.getInstance().getFilePath(imgName)))));
                if (needToast){
                    ToastUtil.toast(saveSuccess?"\u4fdd\u5b58\u6210\u529f":"\u4fdd\u5b58\u5931\u8d25",ctx);
                }else {
                    if (!saveSuccess){
                        ToastUtil.toast("\u7b2c"+(position)+"\u5f20\u56fe\u7247\u4fdd\u5b58\u5931\u8d25",ctx);
                    }else {
                        if (isEnd){
                            ToastUtil.toast("\u4fdd\u5b58\u6210\u529f",ctx);
                        }
                    }
                }

            }

            // Nothing to release: the target keeps no reference to the drawable after saving it.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        };
        GlideApp.getInstance().glideLoadIntoTarget(ctx, imgUrl, customTarget, R.drawable.default_bg_loading);
    }


}
