/*
 * Static entry points that show either the paged URL viewer at a start position or the single
 * local-resource viewer, both under the same fragment tag.
 */
package com.example.lib_base.img;

import androidx.fragment.app.FragmentManager;

import java.util.List;

public class ImageViewer {
        public static void showDialog(List<String> list, int position, FragmentManager fragmentManager) {
            ImageViewerDialogFragment.newInstance(list,position).show(fragmentManager, "ImageViewerFullscreenDialogFragment");
        }


        public static void showDialog( int list, FragmentManager fragmentManager) {
            LocalImageViewerDialogFragment.newInstance(list).show(fragmentManager, "ImageViewerFullscreenDialogFragment");
        }


}
