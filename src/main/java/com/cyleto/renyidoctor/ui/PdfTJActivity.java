package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.Tj;

import java.util.ArrayList;

/**
 * 体检结果：列出体检报告（"tj"），点击后交给查看器打开报告文件（PDF）
 */
public class PdfTJActivity extends BaseActivity {

	private ArrayList<Tj> tjs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_tj);
		setTitle(true, false, false, "体检结果", "", -1);
		tjs = getIntent().getParcelableArrayListExtra("tj");
		ArrayList<String> names = new ArrayList<String>();
		for (Tj tj : tjs) {
			names.add(tj.getName() + "  " + tj.getCreateTime());
		}
		ListView listView = findListViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.text_list_item, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpServerApi.PICURL + tjs.get(position).getUrl())));
			}
		});
	}
}
