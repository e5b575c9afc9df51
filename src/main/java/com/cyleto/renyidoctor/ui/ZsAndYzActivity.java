/*
 * Shows either the chief-complaint list or the outpatient-order list, chosen by the "pageType"
 * extra, and returns the picked entry's text to the calling activity. onCreate binds the views and
 * starts getDictionarys, which fetches the entries on a background thread and refills the shared
 * dictionaries list on the UI thread. Tapping the search area filters that list into a new
 * adapter, and clearing the text puts the full list back. shownDictionaries always points at
 * whichever list the current adapter shows, so a click position maps to the right entry.
 */
package com.cyleto.renyidoctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.DictionaryAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.Dictionary;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.HttpUtils;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主诉和门诊医嘱列表
 * */
public class ZsAndYzActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of the "pageType" extra; the choice sets both the title and the LX type code sent to
     * the server ("ZS" or "MZYZ").
     */
    public static final int PAGE_ZS = 0;
    public static final int PAGE_YZ = 1;
    private int pageType = PAGE_YZ;

    private ListView listView;
    private LinearLayout search_ll;
    private EditText search_et;

    private DictionaryAdapter adapter;
    private ArrayList<Dictionary> dictionaries = new ArrayList<>();
    // 当前列表中显示的数据（搜索后为过滤结果）
    private ArrayList<Dictionary> shownDictionaries = dictionaries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zs_yz);
        // A missing extra falls back to PAGE_YZ.
        pageType = getIntent().getIntExtra("pageType",PAGE_YZ);
        setTitle(true, false, false, pageType == PAGE_ZS ? "主诉列表" : "门诊医嘱列表", "", -1);
        search_et = findEditTextById(R.id.search_et);
        search_ll = findLinearLayoutById(R.id.search_ll);

        listView = findListViewById(R.id.listView);
        // The adapter is built on the same list instance that the loader fills, so
        // notifyDataSetChanged is enough to show the loaded items.
        adapter = new DictionaryAdapter(mContext, dictionaries);
        listView.setAdapter(adapter);
        // The position comes from the current adapter, so it is looked up in shownDictionaries
        // rather than dictionaries. Otherwise a click on a filtered row would return the wrong
        // entry. The caller gets the entry's NR text under "data" with RESULT_OK.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("data", shownDictionaries.get(position).getNR());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        getDictionarys();
        search_ll.setOnClickListener(this);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search box restores the unfiltered list, but only once data has
                // loaded. Typing text alone never filters; filtering happens only on a click of
                // search_ll.
                if (s.length() == 0 && dictionaries.size() > 0) {
                    adapter = new DictionaryAdapter(mContext, dictionaries);
                    listView.setAdapter(adapter);
                    shownDictionaries = dictionaries;
                }
            }
        });
    }

    /**
     * Shows the progress dialog, then posts {"LX": type} on a worker thread. A code of 0 replaces
     * the list contents. Any other code, or a body that fails to parse, shows a toast.
     */
    private void getDictionarys() {
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("LX", pageType == PAGE_ZS ? "ZS" : "MZYZ");
                String respond = HttpUtils.jsonStrRequest(HttpServerApi.URL_QUERYDICTIONARY, map);
                // A null or empty response, from a network error or a non-200 status, skips both
                // the update and the toast. The list then stays empty and only the dialog is
                // dismissed.
                if (!TextUtils.isEmpty(respond)) {
                    Result result = JSONUtils.fromJson(respond, Result.class);
                    if (result != null && result.getCode() == 0) {
                        final ArrayList<Dictionary> rows = result.getData(new TypeToken<ArrayList<Dictionary>>() {
                        });
                        // The list may only be refilled and the adapter refreshed on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dictionaries.clear();
                                dictionaries.addAll(rows);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "没有获取到列表!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                // Reached on every path through run, so the dialog is closed whether the load
                // worked or not.
                CircleProgressDialogUtil.dismissDialog();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ll:
                // Empty search text does nothing. Non-empty text with no loaded data shows a toast
                // instead of an empty result.
                String keyWords = search_et.getText().toString();
                if (!TextUtils.isEmpty(keyWords)) {
                    if (dictionaries.size() > 0) {
                        ArrayList<Dictionary> temDictionarys = new ArrayList<>();
                        for (int i = 0; i < dictionaries.size(); i++) {
                            Dictionary model = dictionaries.get(i);
                            // Plain case-sensitive substring match on NR. For example, keyword "头"
                            // keeps "头痛" and "偏头痛" and drops "发热".
                            if (model.getNR().contains(keyWords)) {
                                temDictionarys.add(model);
                            }
                        }
                        adapter = new DictionaryAdapter(mContext, temDictionarys);
                        listView.setAdapter(adapter);
                        shownDictionaries = temDictionarys;
                    } else {
                        Toast.makeText(mContext, "列表数据为空!", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
