/*
 * Shows the withdrawal history as an incrementally loaded list driven by WithDrawRecPresenter.
 * Each load sends the current cursor in next; a successful response replaces the cursor and
 * appends its items, and an empty cursor means no pages remain. refresh resets to page "1" and
 * clears the list, while the adapter's load-more listener requests the following pages.
 */
package com.priremex.app.ui.activity;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.priremex.app.R;
import com.priremex.app.base.defalut.mvp.HBaseMvpActivity;
import com.priremex.app.data_transfer_object.WithDrawRecData;
import com.priremex.app.ui.adapter.WithDrawAdapter;

import java.util.ArrayList;

public class WithDrawRecordActivity extends HBaseMvpActivity<WithDrawRecPresenter, WithDrawRecView>
        implements WithDrawRecView {

    private EasyRecyclerView recyclerView;
    private String next;
    private WithDrawAdapter adapter;

    @Override
    protected WithDrawRecPresenter getPresenter() {
        return new WithDrawRecPresenter(this);
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        initAdapter();
        // The refreshing indicator is shown before the first query; queryOk and queryFailed both
        // stop it.
        startRefreshing();
        refresh();

    }

    @Override
    protected void refresh() {
        // Resetting the cursor and clearing the adapter before the query keeps a refresh from
        // appending page one after the rows already shown.
        next = "1";
        adapter.clear();
        mPresenter.query(next);
    }

    @Override
    public void queryFailed(String error) {
        stopRefreshing();
        // pauseMore stops the automatic load-more after an error. Because next is left unchanged,
        // a retry through onMoreClick asks for the same page again.
        adapter.pauseMore();
        toast(error);
    }

    @Override
    public void queryOk(WithDrawRecData data) {
        stopRefreshing();
        // The server's next value becomes the cursor for the following load; an empty string marks
        // the last page.
        next = data.getNext();
        adapter.addAll(data.getItems());
    }

    private void initAdapter() {
        adapter = new WithDrawAdapter(this);
        adapter.setMore(R.layout.more_progress, new RecyclerArrayAdapter.OnMoreListener() {

            @Override
            public void onMoreShow() {
                // An empty cursor means the last page is already loaded. Adding an empty list
                // instead of querying lets the adapter end loading and show the no_more layout set
                // below.
                if (!TextUtils.equals("", next)) {
                    mPresenter.query(next);
                } else {
                    adapter.addAll(new ArrayList());
                }
            }

            @Override
            public void onMoreClick() {
                if (!TextUtils.equals("", next)) {
                    mPresenter.query(next);
                } else {
                    adapter.addAll(new ArrayList());
                }
            }
        });
        adapter.setNoMore(R.layout.no_more);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_with_draw_record;
    }
}
