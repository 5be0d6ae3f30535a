/*
 * Fetches one page of withdrawal records for WithDrawRecView. It passes the paging cursor through
 * WithDrawRecInput and reports either the data or an error message back to the view; a null
 * payload counts as a failure and uses the data_err string.
 */
package com.priremex.app.ui.activity;

import com.game.rxhttp.HttpManager;
import com.priremex.app.R;
import com.priremex.app.base.defalut.mvp.HBasePresenter;
import com.priremex.app.data_transfer_object.WithDrawRecData;
import com.priremex.app.rxinput.WithDrawRecInput;
import com.priremex.app.source.BaseCallBack;
import com.priremex.app.source.RxApiSource;

public class WithDrawRecPresenter extends HBasePresenter<WithDrawRecView> {
    WithDrawRecPresenter(WithDrawRecView view) {
        // The view goes to HBasePresenter, which exposes it as mView for the callbacks below.
        super(view);
    }

    /**
     * next is the cursor of the page to load. The activity passes "1" for the first page and
     * afterwards the value returned by the previous response.
     */
    public void query(String next) {
        WithDrawRecInput input = new WithDrawRecInput();
        input.setNext(next);
        HttpManager.getInstance()
                .requestHttp(RxApiSource.withdrawRecord.setObj(input), new BaseCallBack<WithDrawRecData>() {
                    @Override
                    public void onError(String err) {
                        mView.queryFailed(err);
                    }

                    @Override
                    public void onResult(WithDrawRecData data) {
                        if (data == null) {
                            mView.queryFailed(mView.getActivity().getString(R.string.data_err));
                        } else {
                            mView.queryOk(data);
                        }
                    }
                });
    }
}
