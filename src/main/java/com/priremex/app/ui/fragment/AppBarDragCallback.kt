/*
 * Lets the user drag an AppBarLayout by touch in every case.
 */
package com.priremex.app.ui.fragment

import com.google.android.material.appbar.AppBarLayout

class AppBarDragCallback : AppBarLayout.Behavior.DragCallback() {

    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return true
    }
}
