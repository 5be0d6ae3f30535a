// Stand-in for NiceDialog (com.othershe.nicedialog), which no registry serves: the members this project calls.
package com.othershe.nicedialog;

import android.view.View;

/** The views of a dialog's layout, found by id. */
public class ViewHolder {
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public <T extends View> T getView(int viewId) {
        return convertView.findViewById(viewId);
    }
}
