/*
 * Shows a list of shareable groups in a dialog, lets the user toggle each group's selection by
 * tapping it, and returns the whole list when the user confirms. newInstance puts the groups in
 * the arguments as a Serializable under "data". getIntentData unpacks them into a field, and
 * initContentView then loads that field into the adapter, so the field must be set before the
 * content view is built. Selection state lives on the group objects themselves. The listener is
 * held only in a field and never in the arguments.
 */
package com.priremex.app.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.priremex.app.R;
import com.priremex.app.data_transfer_object.ShareableGroupsData;
import com.priremex.app.ui.adapter.SelectShareGroupsRecyclerAdapter;

import java.util.List;

public class SelectShareGroupsDialog extends BaseDialog {
    /**
     * Null unless newInstance or setListener supplied one; the commit button checks it before
     * calling.
     */
    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public static SelectShareGroupsDialog newInstance(ShareableGroupsData data, OnClickListener listener) {
        SelectShareGroupsDialog dialog = new SelectShareGroupsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        dialog.setArguments(bundle);
        dialog.setListener(listener);
        return dialog;
    }

    private ShareableGroupsData data;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getArguments() != null) {
            data = (ShareableGroupsData) getArguments().getSerializable("data");
        } else {
            // Without arguments, an empty data object is used so that initContentView still has
            // something to list.
            data = new ShareableGroupsData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_share_groups;
    }

    @Override
    public boolean isCancel() {
        return true;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_6;
    }

    @Override
    protected boolean isBgFromSelf() {
        return false;
    }

    @Override
    protected boolean isWhiteBackground() {
        return false;
    }

    @Override
    protected int getWidthMargin() {
        return 20;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        ImageView IV_close = mRootLayout.findViewById(R.id.IV_close);
        RecyclerView RV_groups = mRootLayout.findViewById(R.id.RV_groups);
        TextView commit = mRootLayout.findViewById(R.id.btn_positive);
        SelectShareGroupsRecyclerAdapter adapter = new SelectShareGroupsRecyclerAdapter(getContext());
        RV_groups.setAdapter(adapter);

        adapter.clear();
        adapter.addAll(data.getGroups());
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Flips the tapped group's flag in place, so tapping the same row twice returns it
                // to where it started (unselected, then selected, then unselected).
                // notifyDataSetChanged then redraws every row so the new state shows.
                adapter.getItem(position).set_select(!adapter.getItem(position).is_select());
                adapter.notifyDataSetChanged();
            }
        });
        IV_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes getAllData(), which is every group with its is_select flag, not only
                    // the selected ones, so the receiver has to filter on is_select.
                    listener.onClick(adapter.getAllData());
                }
                // Dismisses after notifying, whether or not a listener was set.
                dismissAllowingStateLoss();
            }
        });
    }

    public interface OnClickListener {
        void onClick(List<ShareableGroupsData.Group> groups);
    }


}
