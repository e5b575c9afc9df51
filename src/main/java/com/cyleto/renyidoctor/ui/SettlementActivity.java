/*
 * Shows a list of settlement entries fetched from the server. onCreate binds an adapter to a list
 * the activity owns, then getSettlementList loads the data on a worker thread behind a progress
 * dialog. On a success code the rows are copied into that same list on the UI thread and the
 * adapter is notified, so the adapter keeps one list object throughout. The back row closes the
 * screen.
 */
package com.cyleto.renyidoctor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.SettlementListAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.Settlement;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;

public class SettlementActivity extends MyBaseActivity implements View.OnClickListener {

    private ListView lv_data;
    private SettlementListAdapter settlementListAdapter;
    /**
     * Created once and handed to the adapter in initViews; later loads must change its contents
     * rather than replace it, or the adapter would keep showing the old list.
     */
    private ArrayList<Settlement> settlementList = new ArrayList<Settlement>();
    /**
     * Written by the worker thread in getSettlementList and overwritten by each load, so it holds
     * only the latest reply.
     */
    private Result result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);

        initViews();

        getSettlementList();
    }

    private void initViews() {
        lv_data = findListViewById(R.id.lv_data);
        findViewById(R.id.rl_back).setOnClickListener(this);

        settlementListAdapter = new SettlementListAdapter(mContext, settlementList);
        lv_data.setAdapter(settlementListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /*
         * 获取结算列表
         */
    private void getSettlementList() {
        CircleProgressDialogUtil.showDialog(mContext);

        new Thread() {
            @Override
            public void run() {
                String respond = HttpServerApi.getSettlement();
                // An empty reply, a null parse result or a non-zero code leaves the list as it
                // was; in every case the dialog is dismissed at the end of the thread.
                if (!TextUtils.isEmpty(respond)) {
                    result = JSONUtil.fromJson(respond,Result.class);

                    if (result != null && result.getCode() == 0) {

                        final ArrayList<Settlement> rows = result.getData(new TypeToken<ArrayList<Settlement>>() {
                        });

                        // The list is refilled and the adapter notified on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (settlementList != null) {
                                    settlementList.clear();
                                }
                                settlementList.addAll(rows);
                                settlementListAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                }

                CircleProgressDialogUtil.dismissDialog();
            }
        }.start();
    }

}
