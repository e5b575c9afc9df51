/*
 * Lists checkup reports passed in as the tj parcelable list, labelling each row as the name, two
 * spaces, then the time. Tapping a row prefixes that report's path with HttpServerApi.PICURL and
 * hands the resulting URI to whichever app handles ACTION_VIEW.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.TextListAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.Tj;

import java.util.ArrayList;

/**
 * 体检结果：列出体检报告（"tj"），点击后交给查看器打开报告文件（PDF）
 */
public class PdfTJActivity extends BaseActivity {

	/**
	 * Kept as a field so the click listener can look up the tapped report; positions match because
	 * the adapter shows this same list in order.
	 */
	private ArrayList<Tj> tjs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_tj);
		setTitle(true, false, false, "体检结果", "", -1);
		tjs = getIntent().getParcelableArrayListExtra("tj");
		ListView listView = findListViewById(R.id.listView);
		listView.setAdapter(new TextListAdapter<Tj>(mContext, R.layout.keyword_list_item, tjs) {
			@Override
			protected String getText(Tj model) {
				return model.getName() + "  " + model.getCreateTime();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpServerApi.PICURL + tjs.get(position).getUrl())));
			}
		});
	}
}
