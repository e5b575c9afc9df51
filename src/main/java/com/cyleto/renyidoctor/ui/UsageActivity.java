/*
 * Shows a single list of text choices, picked by the int extra "type", and hands the chosen text
 * back to the caller through setResult. For most page types the list first shows a string array
 * from resources. A background thread then asks the server for the same kind of list, and on a
 * zero result code the UI thread swaps in the returned names. A tap returns that row's text as
 * "usage", together with the caller's "position" extra, unchanged. Any type outside the fetch
 * cases turns on menu mode: taps only toggle row flags, and the "完成" view returns the flagged
 * texts as one string under "type".
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.Usage;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picker screen. A list tap returns the chosen text as "usage" plus the caller's "position". In
 * menu mode, a tap flags the row instead, and the "完成" button returns the flagged rows as "type",
 * joined by ";".
 */
public class UsageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Values of the incoming "type" extra. onCreate maps each one to a title, a starting resource
	 * array and, except for PAGE_TYPE_TYPES, a server request. PAGE_TYPE_TYPES and any value not
	 * listed here both open menu mode.
	 */
	public static final int PAGE_TYPE_BIG = 1;
	public static final int PAGE_TYPE_ZY = 2;
	public static final int PAGE_TYPE_XY = 3;
	public static final int PAGE_TYPE_TYPES = 4;
	public static final int PAGE_TYPE_ZS = 5;
	
	public static final int PAGE_TYPE_YL = 6;
	public static final int PAGE_TYPE_PL = 7;


	private ListView usageLv;
	private ArrayAdapter<String> adapter;


	/**
	 * Text of the rows the adapter currently shows. onItemClick and onClick index into it by row
	 * position, so it is replaced together with the adapter whenever a server reply arrives.
	 */
	private String[] arrays = {};
	private String title = "";
	/**
	 * True only for the menu mode chosen in onCreate's last branch. It makes onItemClick toggle
	 * flags instead of returning at once.
	 */
	private boolean isTvMenu = false;
	/**
	 * bigUsage holds the parsed list from whichever of the three fetch methods replied, not only
	 * the whole-recipe one.
	 */
	private ArrayList<Usage> bigUsage, smallUsage;
	private String[] types, bigUsageArray, smallUsageArray, zsArray;


	/**
	 * The caller's "position" extra, default 0. It is passed back untouched under the same key
	 * with the chosen text.
	 */
	int pagetype = PAGE_TYPE_BIG;
	int position = 0;

	private StringBuilder returnTypes = new StringBuilder();
    /**
     * Maps a row index, as a decimal string, to whether that row is flagged. A missing key counts
     * as not flagged.
     */
    private HashMap<String, Boolean> flaggedRows = new HashMap<String, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usage);

		// A missing "type" extra defaults to the whole-recipe page.
		pagetype = getIntent().getIntExtra("type", PAGE_TYPE_BIG);
		position = getIntent().getIntExtra("position", 0);
		types = getResources().getStringArray(R.array.typesArray);
		bigUsageArray = getResources().getStringArray(R.array.bigusageArray);
		smallUsageArray = getResources().getStringArray(
				R.array.smallusageArray);
		zsArray = getResources().getStringArray(R.array.zsArray);

		// Each fetch runs in the background, so the resource array set in each branch is what the
		// list shows until, and unless, a successful reply replaces it.
		if (pagetype == PAGE_TYPE_BIG) {
			title = "整剂用法";
			getRecipelUsage();
			arrays = bigUsageArray;
		} else if (pagetype == PAGE_TYPE_ZY) {
			title = "中药用法";
			// The ZY, XY, YL and PL pages send 1, 2, 3 and 4 respectively to the same request.
			getRecipelMedicineUsage(1);
			arrays = smallUsageArray;
		} else if (pagetype == PAGE_TYPE_XY) {
			title = "西药用法";
			getRecipelMedicineUsage(2);
			arrays = smallUsageArray;
		} else if (pagetype == PAGE_TYPE_YL) {
			title = "西药用量";
			getRecipelMedicineUsage(3);
			arrays = smallUsageArray;
		} else if (pagetype == PAGE_TYPE_PL) {
			title = "西药频率";
			getRecipelMedicineUsage(4);
			arrays = smallUsageArray;
		} else if (pagetype == PAGE_TYPE_ZS) {
			title = "主诉";
			getRecipelZS();
			arrays = zsArray;
		}else {
			isTvMenu = true;
			title = "药品大类";
			arrays = types;
		}

		setTitle(true, isTvMenu, false, title, "完成", -1);

		usageLv = (ListView) findViewById(R.id.usageLv);
		adapter = new ArrayAdapter<String>(mContext, R.layout.pop_list_item,
				R.id.wordTv, arrays);
		usageLv.setAdapter(adapter);

		usageLv.setOnItemClickListener(this);

		// This class itself declares only OnItemClickListener, so passing this here works through
		// BaseActivity's onClick. Clicks on the "完成" view reach onClick below.
		findViewById(R.id.menuTv).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isTvMenu) {
			// Menu mode flags or unflags the row for the "完成" button, and shades it while flagged.
			boolean flagged = !(flaggedRows.containsKey("" + position) && flaggedRows.get("" + position));
			// A first tap on row 3 finds no "3" key and stores true; the next tap reads true and
			// stores false.
			flaggedRows.put("" + position, flagged);
			view.setBackgroundColor(flagged ? Color.parseColor("#efebeb") : Color.WHITE);
			return;
		}
		// Outside menu mode the first tap ends the screen. The parameter position is the tapped
		// row, while this.position is the caller's extra.
		Intent intent = new Intent();
		intent.putExtra("usage", arrays[position]);
		intent.putExtra("position", this.position);
		setResult(RESULT_OK, intent);
		finish();
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menuTv:

			// Walks every shown row in order, so flagged texts come out in list order, not tap
			// order. With rows {A, B, C} and rows 0 and 2 flagged, this builds "A;C;".
			StringBuilder type = new StringBuilder();
			for (int i = 0; i < arrays.length; i++) {
				if (flaggedRows.containsKey("" + i) && flaggedRows.get("" + i)) {
					type.append(arrays[i] + ";");
				}
			}
			
			// With no flags the extra is an empty string rather than absent, and RESULT_OK is
			// returned either way.
			Intent intent = new Intent();
			// drop the trailing ";" separator, if any
			intent.putExtra("type", type.length() > 0 ? type.toString()
					.substring(0, type.toString().length() - 1) : "");
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog, then fetches and parses on a new thread. Only a non-empty reply
	 * with code 0 reaches the UI thread, where the row texts become the Usage names in server
	 * order. Any other outcome keeps the resource array. The dialog is dismissed on every path,
	 * including an empty reply.
	 */
	private void getRecipelUsage() {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			public void run() {
				String respond = HttpServerApi.getRecipelUsage();
				if (!TextUtils.isEmpty(respond)) {
					Result result = JSONUtils.fromJson(respond, Result.class);
					if (null != result && result.getCode() == 0) {
						bigUsage = result
								.getData(new TypeToken<ArrayList<Usage>>() {
								});
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (bigUsage != null) {
									// arrays and the adapter are replaced together on the UI
									// thread, so a tap indexes the same texts the list shows.
									arrays = new String[bigUsage.size()];
									for (int i = 0; i < bigUsage.size(); i++) {
										arrays[i] = bigUsage.get(i).getName();
									}

									adapter = new ArrayAdapter<String>(mContext,
											R.layout.pop_list_item,
											R.id.wordTv, arrays);
									usageLv.setAdapter(adapter);
								}
							}
						});
					}
				}
				CircleProgressDialogUtil.dismissDialog();
			};
		}.start();
	}
	
	/**
	 * Same flow as getRecipelUsage, with type passed through to the server request; the reply is
	 * also stored in bigUsage.
	 */
	private void getRecipelMedicineUsage(int type) {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			public void run() {
				String respond = HttpServerApi.getRecipelMedicineUsage(type);
				if (!TextUtils.isEmpty(respond)) {
					Result result = JSONUtils.fromJson(respond, Result.class);
					if (null != result && result.getCode() == 0) {
						bigUsage = result
								.getData(new TypeToken<ArrayList<Usage>>() {
								});
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (bigUsage != null) {
									arrays = new String[bigUsage.size()];
									for (int i = 0; i < bigUsage.size(); i++) {
										arrays[i] = bigUsage.get(i).getName();
									}

									adapter = new ArrayAdapter<String>(mContext,
											R.layout.pop_list_item,
											R.id.wordTv, arrays);
									usageLv.setAdapter(adapter);
								}
							}
						});
					}
				}
				CircleProgressDialogUtil.dismissDialog();
			};
		}.start();
	}

	
	/**
	 * Same flow again for the 主诉 page, with no argument; its reply also lands in bigUsage.
	 */
	private void getRecipelZS() {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			public void run() {
				String respond = HttpServerApi.getRecipelZS();
				if (!TextUtils.isEmpty(respond)) {
					Result result = JSONUtils.fromJson(respond, Result.class);
					if (null != result && result.getCode() == 0) {
						bigUsage = result
								.getData(new TypeToken<ArrayList<Usage>>() {
								});
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (bigUsage != null) {
									arrays = new String[bigUsage.size()];
									for (int i = 0; i < bigUsage.size(); i++) {
										arrays[i] = bigUsage.get(i).getName();
									}

									adapter = new ArrayAdapter<String>(mContext,
											R.layout.pop_list_item,
											R.id.wordTv, arrays);
									usageLv.setAdapter(adapter);
								}
							}
						});
					}
				}
				CircleProgressDialogUtil.dismissDialog();
			};
		}.start();
	}

}
