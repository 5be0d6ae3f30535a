/*
 * Sets a no-title, full-screen black theme when the fragment is created.
 */
package com.example.lib_base.img;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog that covers the whole screen on a black background, with no title.
 */
public class FullscreenDialogFragment extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before onCreateDialog builds the dialog, which is why it runs
        // here.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
