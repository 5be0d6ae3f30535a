/*
 * Builds a list dialog of save choices from the image count held in its arguments. Tapping the
 * first item calls the listener's save, and the second its saveAll. Create it with newInstance and
 * attach the listener with setListener before showing it.
 */
package com.example.lib_base.img;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Offers to save the pressed image, and all of them when there is more than one.
 */
public class SaveImageDialog extends DialogFragment {
    public interface OnClickListener {
        void save();

        void saveAll();
    }

    /**
     * Kept as a plain field, not in the arguments, so it is null after the fragment is recreated,
     * and taps then do nothing.
     */
    private OnClickListener listener;

    public static SaveImageDialog newInstance(int imageCount) {
        Bundle args = new Bundle();
        args.putInt("imageCount", imageCount);
        SaveImageDialog dialog = new SaveImageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public SaveImageDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // More than one image gives two items; a count of 1 or 0 gives only the first.
        boolean several = requireArguments().getInt("imageCount") > 1;
        String[] items = several ? new String[]{"\u4fdd\u5b58\u56fe\u7247", "\u4fdd\u5b58\u5168\u90e8\u56fe\u7247"} : new String[]{"\u4fdd\u5b58\u56fe\u7247"};
        return new AlertDialog.Builder(requireContext())
                .setItems(items, (dialog, which) -> {
                    if (listener == null) return;
                    // which is the tapped item's index: 0 saves one image, any other index saves
                    // all.
                    if (which == 0) listener.save();
                    else listener.saveAll();
                })
                .create();
    }
}
