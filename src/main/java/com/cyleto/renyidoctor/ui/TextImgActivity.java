/*
 * Shows the pages of a consultation's text and image records for one order, ten at a time.
 * onCreate reads the order id and photo URL from the Intent, builds the adapter over a list the
 * activity owns, and loads page 1. Pulling up at the footer calls getRecordList(true) after a one
 * second delay to fetch the next page. The worker thread stores each parsed reply in result, whose
 * record count decides when loading more stops.
 */
package com.cyleto.renyidoctor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.TextImgAdpter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.TextImg;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.CircularImage;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;
import com.cyleto.renyidoctor.widget.listview.PullToRefreshView;

import java.util.ArrayList;

/**
 * 图文咨询页面
 */
public class TextImgActivity extends MyBaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener {
    private ListView textImgLv;
    private LinearLayout rl_back;
    private ArrayList<TextImg> textImgs;
    /**
     * page and pageSize are sent with every request; page is the page the fetch asks for, and it
     * only advances inside the load-more check.
     */
    private int pageSize = 10;
    private int page = 1;
    /**
     * Holds the latest reply, written on the worker thread and read by the next load-more check
     * for its record count.
     */
    private Result result;
    private String recordID = "";
    private String orderID = "";
    private String photoUrl = "";

    private PullToRefreshView mPullToRefreshView;
    private TextImgAdpter textImgAdpter;

    private CircularImage photoCi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordID = getIntent().getStringExtra("recordID");
        orderID = getIntent().getStringExtra("orderID");
        photoUrl = getIntent().getStringExtra("photoUrl");
        setContentView(R.layout.activity_text_img);
        initViews();

        getRecordList(false);
    }

    private void initViews() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        textImgLv = findListViewById(R.id.textImgLv);
        photoCi = (CircularImage) findViewById(R.id.photoCi);
        rl_back = findLinearLayoutById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        textImgs = new ArrayList<TextImg>();

        // photoUrl is passed to the adapter along with the list; the list object is kept, and only
        // its contents change later.
        textImgAdpter = new TextImgAdpter(mContext, textImgs, photoUrl);
        textImgLv.setAdapter(textImgAdpter);


        // Only the footer gesture is active: the header pull is switched off, so refreshing from
        // the top is not offered.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

        }
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                getRecordList(true);
                // The footer spinner is ended as soon as getRecordList returns, while the fetch
                // itself still runs on its own thread with the progress dialog showing.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    /**
     * 获取图文详情
     */
    private void getRecordList(final boolean isLoadMore) {

        // The page++ runs only when isLoadMore is true and a result exists. It loads while records
        // remain: with pageSize 10 and 25 records, pages 2 and 3 are fetched, then 25 <= 30 stops it
        // and disables load-more.
        if (isLoadMore && result != null && result.getRecordCount() <= page++ * pageSize) {
            // Once the count is reached, the footer stops offering load-more for the rest of this
            // screen's life; nothing in this class turns it back on.
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
            Toast.makeText(mContext, "没有更多！", Toast.LENGTH_LONG).show();
        } else {
            CircleProgressDialogUtil.showDialog(mContext);

            new Thread() {
                public void run() {
                    String respond = HttpServerApi.getDoctorRecordDetail(orderID, page, pageSize);
                    if (!TextUtils.isEmpty(respond)) {
                        result = JSONUtils.fromJson(respond,Result.class);

                        // A null parse result or a non-zero code leaves the shown rows unchanged;
                        // the dialog is dismissed either way.
                        if (result != null && result.getCode() == 0) {

                            final ArrayList<TextImg> rows = result.getData(new TypeToken<ArrayList<TextImg>>() {
                            });

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The list the adapter holds changes on the UI thread. Only a
                                    // normal load clears it, so loaded pages stay in order as each
                                    // new page is appended.
                                    if (!isLoadMore) {
                                        textImgs.clear();
                                    }
                                    textImgs.addAll(rows);
                                    textImgAdpter.notifyDataSetChanged();
                                }
                            });

                        }
                    }

                    CircleProgressDialogUtil.dismissDialog();
                }

            }.start();
        }
    }

}
