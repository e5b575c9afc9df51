/*
 * Shows a list of TextImgRecord entries fetched page by page from the server, and opens
 * TextImgActivity for a tapped row. onCreateView binds the adapter to a shared list and requests
 * page 1. After that, only the footer pull asks for more pages. Each request runs on a worker
 * thread, which parses the reply into the shared result field and posts message 0 to replace the
 * list or 3 to append to it. The handler reads that same result field back on the looper thread.
 * The page and result fields together decide when loading stops.
 */
package com.cyleto.renyidoctor.subframent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.TextImgListAdapter;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.TextImgRecord;
import com.cyleto.renyidoctor.ui.TextImgActivity;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;
import com.cyleto.renyidoctor.widget.listview.PullToRefreshView;

import java.util.ArrayList;

public class CloseFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext;
    private ListView textImgLv;
    private PullToRefreshView mPullToRefreshView;
    private TextImgListAdapter textImgListAdapter;
    /**
     * The handler clears this same instance and adds to it, then notifies the adapter it was
     * handed to; the field itself is never reassigned.
     */
    private ArrayList<TextImgRecord> textImgRecords = new ArrayList<TextImgRecord>();
    /**
     * Records asked for per request; also the multiplier in the has-more check.
     */
    private int pageSize = 10;
    /**
     * One-based page number. Load-more increments it before requesting, so while records remain
     * it holds the last page asked for.
     */
    private int page = 1;
    /**
     * Latest parsed reply. The worker thread writes it, the handler reads it for messages 0 and 3,
     * and getRecordList reads its record count to decide whether to fetch again.
     */
    Result result;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment. Worker
     * threads post here, so list and adapter changes happen on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 0 swaps the whole list for the first page, and case 3 appends. Both read
                // result at handling time, not at send time.
                case 0:
                    textImgRecords.clear();
                    textImgRecords.addAll(result.getData(new TypeToken<ArrayList<TextImgRecord>>() {
                    }));
                    textImgListAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    Toast.makeText(mContext, "获取失败", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    // Shows the text passed in obj when it is non-empty; otherwise falls back to
                    // the generic service-data string.
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, getString(R.string.service_data_formal), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 3:
                    textImgRecords.addAll(result.getData(new TypeToken<ArrayList<TextImgRecord>>() {
                    }));
                    textImgListAdapter.notifyDataSetChanged();
                    break;
                default:
                    Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_textimg_list, null);
        mContext = getActivity();
        initViews(view);
        // Initial load: page 1, replacing whatever the list holds.
        getRecordList(false);
        return view;
    }

    private void initViews(View view) {
        textImgLv = (ListView) view.findViewById(R.id.textImgLv);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        textImgListAdapter = new TextImgListAdapter(mContext, textImgRecords);
        textImgLv.setAdapter(textImgListAdapter);
        // Pull-down refresh is off; the only way to fetch more is the footer pull handled in
        // onFooterRefresh.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        textImgLv.setOnItemClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits 1000 ms before requesting. The footer indicator is cleared as soon as the worker
        // thread starts, not when the data arrives.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getRecordList(true);
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, TextImgActivity.class);
        // The click position is used directly as the index into textImgRecords.
        intent.putExtra("recordID", textImgRecords.get(position).getId());
        intent.putExtra("orderID", textImgRecords.get(position).getOrderID());
        intent.putExtra("photoUrl", textImgRecords.get(position).getPhotoUrl());
        startActivity(intent);
    }

    private void getRecordList(final boolean isLoadMore) {
        // Loads while records remain: with 25 records and pageSize 10, pages 2 and 3 are fetched,
        // then it stops (25 <= 30). Without an earlier result the current page is asked again.
        if (isLoadMore && result != null && result.getRecordCount() <= page++ * pageSize) {
            // The check has already advanced page even though no request follows. Footer loading
            // is switched off from here on.
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
            Toast.makeText(mContext, "没有更多！", Toast.LENGTH_LONG).show();
        } else {
            // The dialog opens on the calling thread and is closed at the end of the worker
            // thread, whatever the reply was.
            CircleProgressDialogUtil.showDialog(mContext);
            new Thread() {
                @Override
                public void run() {
                    // Reads page inside the thread, after any increment made by the check above.
                    String respond = HttpServerApi.getDoctorRecordList(page, pageSize);
                    // For a null or empty reply, an unparseable one, or a non-zero code, no
                    // message is posted. The list stays as it was and only the dialog closes.
                    if (!TextUtils.isEmpty(respond)) {
                        result = JSONUtils.fromJson(respond, Result.class);
                        if (result != null && result.getCode() == 0) {
                            if (!isLoadMore) {
                                mHandler.sendEmptyMessage(0);
                            } else {
                                mHandler.sendEmptyMessage(3);
                            }
                        }
                    }
                    CircleProgressDialogUtil.dismissDialog();
                }
            }.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes the host activity; mContext was set from getActivity in onCreateView.
            case R.id.iv_back:
                ((Activity) mContext).finish();
                break;
        }
    }
}
