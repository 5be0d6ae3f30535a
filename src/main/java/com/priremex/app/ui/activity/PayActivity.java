/*
 * Lets the user pick a renewal length of one to six months, shows its price and the current
 * service expiry, then starts payment through the Alipay SDK. initView builds six MonthPay entries
 * in a three-column grid; tapping one clears the other selections and fetches that month's fee,
 * and the pay button reads the choice back through getSelectedMonth. initData loads the profile to
 * display the expiry time. getPayPath asks the server for a payment URL and lets PayTask try to
 * handle it in-app, falling back to a browser view intent when the SDK does not take it; a success
 * result closes the activity.
 */
package com.priremex.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.example.lib_base.util.ToastUtil;
import com.priremex.app.R;
import com.priremex.app.base.BaseActivity;
import com.priremex.app.data_transfer_object.FeeData;
import com.priremex.app.data_transfer_object.MonthPay;
import com.priremex.app.data_transfer_object.PayPath;
import com.priremex.app.data_transfer_object.UserProfileData;
import com.priremex.app.source.ResponseWrapper;
import com.priremex.app.ui.adapter.PayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sen.yuan.magic.magic_core.xFunctor.DateXKt;

public class PayActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private PayAdapter adapter;
    /**
     * Holds the six month options shared by the adapter, the click listener and getSelectedMonth.
     * Each click clears every flag before setting one, so at most one entry is selected.
     */
    private List<MonthPay> list = new ArrayList<>();
    private TextView ws_service_expired_at;
    private TextView btnPay;
    private TextView feeTv;

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        ws_service_expired_at = (TextView) findViewById(R.id.ws_service_expired_at);
        btnPay = (TextView) findViewById(R.id.btnPay);
        feeTv = (TextView) findViewById(R.id.feeTv);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // i runs from 1 to 6, so every entry's month is at least 1, which lets getSelectedMonth
        // use 0 to mean nothing is selected.
        for (int i = 1; i < 7; i++) {
            MonthPay monthPay = new MonthPay(i, false);
            list.add(monthPay);
        }
        adapter = new PayAdapter(list);
        adapter.setListener(new PayAdapter.OnClickPayListener() {
            @Override
            public void clickmonth(int position) {
                // Clearing all flags before setting the tapped one keeps the choice single, and
                // the full notifyDataSetChanged redraws both the old and the new highlight.
                for (MonthPay monthPay : list) {
                    monthPay.setSelected(false);
                }

                list.get(position).setSelected(true);
                adapter.notifyDataSetChanged();

                // A fee request goes out on every tap, including repeated taps on the same month;
                // each response only overwrites the feeTv text.
                getFee(list.get(position).getMonth());
            }
        });
        recyclerView.setAdapter(adapter);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectedMonth() == 0) {
                    ToastUtil.toast("请选择续费月数", PayActivity.this);
                } else {
                    getPayPath(getSelectedMonth());
                }
            }
        });

    }

    @Override
    protected void initData() {
        refresh();
    }

    private void refresh() {
        // The profile request runs on the io scheduler and is delivered on the main thread, so
        // onNext can update the TextView directly; a failure only shows a toast with the exception
        // message.
        getApi().getProfile(1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseWrapper<UserProfileData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toast("网络故障" + e.getMessage(), PayActivity.this);
                    }

                    @Override
                    public void onNext(ResponseWrapper<UserProfileData> userProfileDataResponseWrapper) {
                        // The raw expiry value from the profile is formatted by
                        // DateXKt.UTC8ToDate_mm before it is shown.
                        ws_service_expired_at.setText(DateXKt.UTC8ToDate_mm(userProfileDataResponseWrapper.getData().getProfile().getWs_service_expired_at()));
                    }
                });
    }

    private void getFee(int month) {
        getApi().getFee(month).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseWrapper<FeeData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toast("网络故障" + e.getMessage(), PayActivity.this);
                    }

                    @Override
                    public void onNext(ResponseWrapper<FeeData> feeDataResponseWrapper) {
                        // The price is divided by 100 as a float, so a price of 1500 is displayed
                        // as "15.0".
                        feeTv.setText(feeDataResponseWrapper.getData().getPrice() / 100f + "");
                    }
                });
    }

    private void getPayPath(int month) {
        getApi().getPayPath(month).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseWrapper<PayPath>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toast("网络故障" + e.getMessage(), PayActivity.this);
                    }

                    @Override
                    public void onNext(ResponseWrapper<PayPath> payPathResponseWrapper) {
                        PayTask alipay = new PayTask(PayActivity.this);
                        // A missing data object or an empty pay_url stops here and shows the
                        // server's message instead of starting payment.
                        if (payPathResponseWrapper.getData() == null || TextUtils.isEmpty(payPathResponseWrapper.getData().getPay_url())) {
                            ToastUtil.toast(payPathResponseWrapper.getMessage(), PayActivity.this);
                            return;
                        }
                        String uri = payPathResponseWrapper.getData().getPay_url();
                        // payInterceptorWithUrl returns whether the SDK took over the URL. The
                        // result handling inside the callback is posted through runOnUiThread, so
                        // the toasts and finish run on the main thread.
                        boolean isIntercepted = alipay.payInterceptorWithUrl(uri, true, new H5PayCallback() {
                            @Override
                            public void onPayResult(final H5PayResultModel result) {
                                result.getReturnUrl();
                                final String code = result.getResultCode();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each listed result code maps to a value from 0 to 5. Any
                                        // other code leaves -1, which matches no case below, so no
                                        // toast is shown and the activity stays open.
                                        int msg = -1;
                                        switch (code) {
                                            case "9000":
                                                msg = 0;
                                                break;
                                            case "8000":
                                                msg = 1;
                                                break;
                                            case "4000":
                                                msg = 2;
                                                break;
                                            case "5000":
                                                msg = 3;
                                                break;
                                            case "6001":
                                                msg = 4;
                                                break;
                                            case "6002":
                                                msg = 5;
                                                break;
                                            default:
                                                break;
                                        }

                                        // Only 0, from code "9000", counts as success: it shows
                                        // pay_ok and finishes. Values 1 to 5 each show their own
                                        // string resource and leave the screen open for another
                                        // attempt.
                                        if (msg != 0) {
                                            switch (msg) {
                                                case 1:
                                                    ToastUtil.toast(getString(R.string.in_handing), PayActivity.this);
                                                    break;
                                                case 2:
                                                    ToastUtil.toast(getString(R.string.pay_failed), PayActivity.this);
                                                    break;
                                                case 3:
                                                    ToastUtil.toast(getString(R.string.same_request), PayActivity.this);
                                                    break;
                                                case 4:
                                                    ToastUtil.toast(getString(R.string.user_cancel), PayActivity.this);
                                                    break;
                                                case 5:
                                                    ToastUtil.toast(getString(R.string.network_problem), PayActivity.this);
                                                    break;
                                            }

                                        } else {
                                            ToastUtil.toast(getString(R.string.pay_ok), PayActivity.this);
                                            finish();
                                        }
                                    }
                                });
                            }
                        });

                        // The SDK did not take over the URL, so open it in the browser
                        if (!isIntercepted) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(uri));
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);
                        }
                    }
                });

    }


    @Override
    public int getContent_layout_id() {
        return R.layout.activity_pay;
    }

    @Override
    public void setContent_layout_id(int content_layout_id) {

    }

    /**
     * Returns the month of the selected entry, or 0 when none is selected. If several were
     * flagged, the last one in list order would win.
     */
    private int getSelectedMonth() {
        int month = 0;
        for (MonthPay monthPay : list) {
            if (monthPay.isSelected()) {
                month = monthPay.getMonth();
            }
        }
        return month;
    }

}
