/*
 * A Spinner that reports a selection even when the same position is chosen again, and remembers
 * that its drop-down was opened. The flag is set on every click, and only setDropDownMenuShown
 * clears it, so callers must reset it themselves.
 */
package com.priremex.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

@SuppressLint("AppCompatCustomView")
public class ReSpinner extends Spinner {

    /**
     * Public, and also read and written through the accessors below; both routes use this one
     * field.
     */
    public boolean isDropDownMenuShown = false;


    public ReSpinner(Context context) {
        super(context);
    }

    public ReSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 添加这个方法可以使得重复选同一个项目时也能触发 onItemSelected
    @Override
    public void setSelection(int position, boolean animate) {
        // The position is compared before super changes the selection. Spinner itself stays silent
        // when the position is unchanged, so the listener is called directly here. For example,
        // with 3 selected, setSelection(3) produces one direct onItemSelected call for position 3.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public boolean performClick() {
        // Set before the popup opens; nothing in this class sets it back when the popup closes.
        isDropDownMenuShown = true;
        return super.performClick();
    }

    public boolean isDropDownMenuShown() {
        return isDropDownMenuShown;
    }

    public void setDropDownMenuShown(boolean dropDownMenuShown) {
        isDropDownMenuShown = dropDownMenuShown;
    }

    @Override
    public void setSelection(int position) {
        // Same same-position check as the two-argument overload, so both entry points report a
        // repeated choice.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
