/*
 * Receives the withdrawal-record query result: either an error message or a loaded page.
 */
package com.priremex.app.ui.activity;

import com.priremex.app.base.defalut.mvp.HBaseView;
import com.priremex.app.data_transfer_object.WithDrawRecData;

public interface WithDrawRecView extends HBaseView {
    void queryFailed(String error);
    void queryOk(WithDrawRecData data);
}
