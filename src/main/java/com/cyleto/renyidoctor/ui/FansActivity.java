/*
 * Shows the user's fans in a list and opens a chat with a fan when a row is tapped. onCreate binds
 * an adapter to an initially empty list, then getFans loads the list on a worker thread and posts
 * a result code to mHandler, which rebinds the list on the main thread. Tapping a row starts
 * ChatActivity with that fan's chat id passed as userId.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.FansListAdapter;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.ChatActivity;
import com.cyleto.renyidoctor.model.Fans;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;

public class FansActivity extends MyBaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private ListView lv_data;
    private LinearLayout rl_back;
    private Context mContext;
    /**
     * Replaced, not mutated, by getFans; the adapter bound in initViews keeps the original empty
     * list.
     */
    private ArrayList<Fans> fansList = new ArrayList<>();
    private FansListAdapter fansListAdapter;
    /**
     * Last parsed reply, written from the worker thread.
     */
    Result result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fans);
        mContext = this;
        initViews();
        getFans();

    }

    private void initViews() {
        rl_back = findLinearLayoutById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        lv_data = (ListView) findViewById(R.id.lv_data);
        fansListAdapter = new FansListAdapter(mContext, fansList);
        lv_data.setAdapter(fansListAdapter);
        lv_data.setOnItemClickListener(this);
    }

    /**
     * Only defers to the base class; the list is loaded once, in onCreate, not on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fans fans = fansList.get(position);
        if (fans != null) {
            // Rows without a chat id ignore the tap.
            if (!TextUtils.isEmpty(fans.getChatQQ())) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("userId", fans.getChatQQ());
                startActivity(intent);
            }
        }
    }

    /**
     * 获取粉丝
     */
    private void getFans() {
        // Success posts 0, a non-zero code 1 and an empty response 2; on failure the list stays
        // empty.
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            @Override
            public void run() {
                String respond = HttpServerApi.getFans();
                if (!TextUtils.isEmpty(respond)) {
                    result = JSONUtils.fromJson(respond, Result.class);
                    if (result != null && result.getCode() == 0) {
                        // Assigns a new list object, which is why message 0 builds a fresh adapter
                        // rather than notifying the old one.
                        fansList = result.getData(new TypeToken<ArrayList<Fans>>() {
                        });
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
                // Closes the dialog shown before the thread started, on every path.
                CircleProgressDialogUtil.dismissDialog();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Only the back row is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://获取粉丝成功
                    // The new adapter wraps the list fetched by getFans; the previous adapter
                    // still references the list from initViews.
                    fansListAdapter = new FansListAdapter(mContext, fansList);
                    lv_data.setAdapter(fansListAdapter);

                    break;
                case 1://获取信息失败
                    Toast.makeText(mContext, "获取失败", Toast.LENGTH_LONG).show();
                    break;
                case 2://服务器返回空
                    // getFans posts 2 without an object, so the generic service_data_formal text
                    // is shown.
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, getString(R.string.service_data_formal), Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
            }
        }

    };


}
