/*
 * Keeps a copy of a url list in an ArrayList, which is serializable.
 */
package com.example.lib_base.img;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The image urls of an ImageViewerDialogFragment, in a form that fits a Bundle.
 */
public class ImageViewerData implements Serializable {
    private final ArrayList<String> imageUrls;

    public ImageViewerData(List<String> imageUrls) {
        // The copy is detached from the caller's list; a null list throws NullPointerException.
        this.imageUrls = new ArrayList<>(imageUrls);
    }

    public List<String> getImageUrls() {
        // The stored list itself is returned, so callers can change it.
        return imageUrls;
    }
}
