// Stand-in for NiceDialog (com.othershe.nicedialog), which no registry serves: the members this project calls.
package com.othershe.nicedialog;

/** Fills in the views of a NiceDialog's layout once it is inflated. */
public interface ViewConvertListener {
    void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
