/*
 * Lists the available templates and relays a chosen template detail back to whoever opened this
 * screen. The list reloads in every onResume through getRecipelType, which fetches on a worker
 * thread and swaps the rows into the adapter's list on the UI thread. Tapping a row opens
 * TemplateDetailsActivity for a result. When that returns RESULT_OK, the same Intent is passed up
 * as this activity's result and the screen closes.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.TemplateAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.Recipel;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.Template;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;

public class TempletActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Recipel recipel;
    private ArrayList<Template> templates = new ArrayList<Template>();
    private TemplateAdapter templateAdapter;
    ListView listView;
    NiftyDialogBuilder dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templet_list);

        setTitle(true, false, false, "模板列表", "", -1);

        listView = (ListView) findViewById(R.id.listView);
        templateAdapter = new TemplateAdapter(mContext, templates);
        listView.setAdapter(templateAdapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        // Reloading here also refreshes the list on coming back from the details screen; the load
        // clears the list first, so repeated resumes do not duplicate rows.
        super.onResume();
        getRecipelType();
    }


    private void getRecipelType() {
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            @Override
            public void run() {
                String respond = HttpServerApi.getRecipelType();
                if (!TextUtils.isEmpty(respond)) {
                    Result result = JSONUtils.fromJson(respond,Result.class);

                    if (result != null && result.getCode() == 0) {

                        final ArrayList<Template> rows = result.getData(new TypeToken<ArrayList<Template>>() {
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing before adding keeps exactly one copy of the latest
                                // server rows; for example, three templates stay three after any
                                // number of resumes.
                                templates.clear();
                                templates.addAll(rows);
                                templateAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

                CircleProgressDialogUtil.dismissDialog();
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(mContext, TemplateDetailsActivity.class);
        intent.putExtra("template", templates.get(position));
        // The request code is not checked in onActivityResult, so any RESULT_OK return is treated
        // as a chosen detail.
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a back press without a selection, keeps this list open
        // for another choice.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }

    }
}
