/*
 * Lists the detail entries of one template and returns the one the user taps to the caller. The
 * Template arrives as the "template" extra; its name becomes the title and its id drives
 * getRecipelTempletDetail. That method fetches on a worker thread and appends the rows to the
 * adapter's list on the UI thread. onItemClick puts the chosen TemplateDetail back into the
 * launching Intent under the same key and finishes with RESULT_OK.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.TemplateDetailsAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.Template;
import com.cyleto.renyidoctor.model.TemplateDetail;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;

public class TemplateDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Template template;
    private ArrayList<TemplateDetail> templateDetailses = new ArrayList<TemplateDetail>();
    private ListView listView;
    private TemplateDetailsAdapter templateDetailsAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templet_list);
        // The caller must put a Template under this key, because the next lines read its name and
        // id straight away.
        template = (Template) getIntent().getSerializableExtra("template");

        setTitle(true, false, false, template.getName(), "", -1);

        listView = (ListView) findViewById(R.id.listView);
        templateDetailsAdapter = new TemplateDetailsAdapter(mContext, templateDetailses);
        listView.setAdapter(templateDetailsAdapter);

        getRecipelTempletDetail(template.getId());

        listView.setOnItemClickListener(this);
    }


    private void getRecipelTempletDetail(final String id) {
        CircleProgressDialogUtil.showDialog(mContext);

        new Thread() {
            @Override
            public void run() {
                String respond = HttpServerApi.getTempletDetail(id);
                if (!TextUtils.isEmpty(respond)) {
                    Result result = JSONUtils.fromJson(respond,Result.class);

                    // A null parse result or a non-zero code shows a toast instead of rows; an
                    // empty reply shows nothing and just closes the dialog.
                    if (result != null && result.getCode() == 0) {
                        final ArrayList<TemplateDetail> rows = result.getData(new TypeToken<ArrayList<TemplateDetail>>() {
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rows are appended without clearing first, since this activity
                                // loads only once, from onCreate.
                                templateDetailses.addAll(rows);
                                templateDetailsAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "没有获取到模板详情!", Toast.LENGTH_LONG).show();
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
        // The launching Intent is reused as the result, so its "template" extra now holds the
        // TemplateDetail at the tapped position in place of the Template that was passed in.
        Intent intent = getIntent();
        intent.putExtra("template", templateDetailses.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
