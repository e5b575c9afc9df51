/*
 * Lets a doctor pick medicines from a server-backed list and hand the picks back to the calling
 * screen. The list starts with every medicine, and can then be reloaded by kind from a drop-down
 * popup, by search text, or by a keyword entry. Each load runs its request on a worker thread and
 * swaps the shared `medichines` list on the UI thread. Selection lives in each row's `isSelected`
 * flag and is copied into `selectedMedicines`, which the gallery shows. The confirm button returns
 * that list as the activity result.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.MedicineListAdapter;
import com.cyleto.renyidoctor.adapter.SelectedGaAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.KeyWord;
import com.cyleto.renyidoctor.model.Medichine;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.utils.HttpUtils;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.utils.ProgressDialogUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.Effectstype;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class AddMedicineActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView sureTv;
	private EditText search_et;
	private LinearLayout search_ll;
	private RelativeLayout selectRl;
	private Gallery selectedGa;
	private TextView seletcTv;//选中数量
	private ImageView deleteIv;
	private RelativeLayout kindRl;
	private TextView kindTv;
	private ListView listView,keywordLv;
	/**
	 * Bound to `listView`'s adapter. Every load clears and refills this same instance instead of
	 * replacing it, so the adapter keeps the reference it was built with.
	 */
	private ArrayList<Medichine> medichines = new ArrayList<Medichine>();
	/**
	 * Kept in the same order as `keyWordString`, so a row position in `keywordLv` indexes straight
	 * into this list.
	 */
	private ArrayList<KeyWord> keyWords = new ArrayList<KeyWord>();
	private String[] keyWordString;
	private ArrayAdapter<String> keyAdapter;
	private MedicineListAdapter medicineListAdapter;
	private SelectedGaAdapter selectedGaAdapter;//选中药品
	/**
	 * Bound to the gallery adapter and returned to the caller as the "medicines" extra.
	 */
	private ArrayList<Medichine> selectedMedicines = new ArrayList<Medichine>();//选中列表数据
	private PopupWindow popupWindow;
	private TextView kind1Tv,kind2Tv,kind3Tv;
	private NiftyDialogBuilder dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_medicine);
		initViews();
	}
	private void initViews() {
		search_et = (EditText) findViewById(R.id.search_et);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		sureTv = (TextView) findViewById(R.id.sureTv);
		selectRl = (RelativeLayout) findViewById(R.id.selectRl);
		selectedGa = (Gallery) findViewById(R.id.selectedGa);
		seletcTv = (TextView) findViewById(R.id.seletcTv);
		deleteIv = (ImageView) findViewById(R.id.deleteIv);
		kindRl = (RelativeLayout) findViewById(R.id.kindRl);
		kindTv = (TextView) findViewById(R.id.kindTv);
		listView = (ListView) findViewById(R.id.listView);
		keywordLv = (ListView) findViewById(R.id.keywordLv);
		medicineListAdapter = new MedicineListAdapter(mContext, medichines);
		listView.setAdapter(medicineListAdapter);
		selectedGaAdapter = new SelectedGaAdapter(mContext, selectedMedicines);
		selectedGa.setAdapter(selectedGaAdapter);
		
		search_ll.setOnClickListener(this);
		deleteIv.setOnClickListener(this);
		kindRl.setOnClickListener(this);
		sureTv.setOnClickListener(this);
		keywordLv.setOnItemClickListener(this);
		// An empty type id is the initial load, before any kind has been chosen.
		getDoctorMedichinesList("");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sureTv://确定
			// Reuses the launching intent, so the result carries whatever extras the caller sent
			// plus the selection.
			Intent intent = getIntent();
			intent.putExtra("medicines", selectedMedicines);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.search_ll:
			String keyWords = search_et.getText().toString();
			// Empty search text does nothing; there is no message and no request.
			if(!TextUtils.isEmpty(keyWords)){
				queryDoctorMedicine(keyWords);
			}
			break;
		case R.id.deleteIv:
			
			if(selectedMedicines.size()==0){
				Toast.makeText(mContext, "没有选中任何药！", Toast.LENGTH_LONG).show();
			}else{
				dialog = ProgressDialogUtils.showDialog(mContext, Effectstype.Shaking, "删除", "确定要删除已选择的吗?", "确定", "取消",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								// 点击确定后将选择的数据删除
								selectedMedicines.clear();
								selectedGaAdapter.notifyDataSetChanged();
								selectRl.setVisibility(View.GONE);
								for(int i=0;i<medichines.size();i++){
									medichines.get(i).setIsSelected(false);
								}
								medicineListAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						}, new View.OnClickListener() {// 点击取消

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
			}
			break;
		case R.id.kindRl:
			// The popup content is inflated again on each click. Each kind view's tag supplies the
			// type id sent to the server.
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.shop_kind_window, null);
			kind1Tv = (TextView) contentView.findViewById(R.id.kind1Tv);
			kind2Tv = (TextView) contentView.findViewById(R.id.kind2Tv);
			kind3Tv = (TextView) contentView.findViewById(R.id.kind3Tv);
			popupWindow = CommonUtils.showAsDropDownPop(mContext, v, contentView, CommonUtils.dip2px(mContext, 120), CommonUtils.dip2px(mContext, 150));
			kind1Tv.setOnClickListener(new KindOnClickListener(kind1Tv));
			kind2Tv.setOnClickListener(new KindOnClickListener(kind2Tv));
			kind3Tv.setOnClickListener(new KindOnClickListener(kind3Tv));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads the view's tag once, when the listener is built. A kind view without a tag makes
	 * `toString()` throw at that point.
	 */
	class KindOnClickListener implements View.OnClickListener{
		String id="";
		public KindOnClickListener(TextView tv){
			this.id = tv.getTag().toString();
		}
		
		@Override
		public void onClick(View v) {
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			kindTv.setText(((TextView)v).getText().toString());
			getDoctorMedichinesList(id);
			// The list now reflects the chosen kind, so any old search text is cleared.
			search_et.setText("");
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// `position` comes from `keywordLv`, whose strings were built from `keyWords` in the same
		// order.
		if(keyWords!=null&&keyWords.size()>0){
			queryMedicine(keyWords.get(position).getQueryID());
		}
	}
	
	/**
	 * 获取医生药品列表
	 */
	private void getDoctorMedichinesList(final String typeId){
		CircleProgressDialogUtil.showDialog(mContext);
		// The request runs off the UI thread. On an empty response or a non-zero code the list is
		// left as it was and nothing is shown, but the progress dialog is dismissed either way.
		new Thread() {
			@Override
			public void run() {
				
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("typeID", typeId);
				String respond = HttpUtils.jsonStrRequest(HttpServerApi.URL_ADDMEDICHINELIST, params);
				if (!TextUtils.isEmpty(respond)) {
					Result result = JSONUtils.fromJson(respond, Result.class);
					if (result != null && result.getCode() == 0) {
						// The list is emptied and refilled on the UI thread, where the adapter is told.
						final ArrayList<Medichine> rows = result.getData(new TypeToken<ArrayList<Medichine>>(){});
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								medichines.clear();
								medichines.addAll(rows);
								medicineListAdapter.notifyDataSetChanged();
							}
						});
					}
				}
				CircleProgressDialogUtil.dismissDialog();
			}
		}.start();
	}
	
	/**
	 * 获取关键字
	 */
	private void getKeyWords() {
		final String keyword = search_et.getText().toString();
		if(TextUtils.isEmpty(keyword)){
			Toast.makeText(mContext, "关键字不能为空!", Toast.LENGTH_LONG).show();
			return;
		}
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			@Override
			public void run() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("keyword", keyword);
				String respond = HttpUtils.jsonStrRequest(HttpServerApi.URL_QUERYMEDICINEKEYWORD, params);
				if (!TextUtils.isEmpty(respond)) {
					Result result = JSONUtils.fromJson(respond, Result.class);
					if (result != null && result.getCode() == 0) {
						keyWords.addAll(result.getData(new TypeToken<ArrayList<KeyWord>>(){}));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Must run before the adapter is built so the string array matches
								// `keyWords` position for position.
								getStringsFromList();
								keyAdapter = new ArrayAdapter<String>(mContext, R.layout.keyword_list_item,R.id.wordTv,keyWordString);
								keywordLv.setAdapter(keyAdapter);
								keywordLv.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						});
					}
				}
				CircleProgressDialogUtil.dismissDialog();
			};
		}.start();
	}
	
	/**
	 * 获取药品
	 */
	private void queryMedicine(final String queryID) {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			@Override
			public void run() {
				
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("queryID", queryID);
				String respond = HttpUtils.jsonStrRequest(HttpServerApi.URL_QUERYMEDICINE, params);
				if (!TextUtils.isEmpty(respond)) {
					Result result = JSONUtils.fromJson(respond, Result.class);
					if (result != null && result.getCode() == 0) {
						final ArrayList<Medichine> rows = result.getData(new TypeToken<ArrayList<Medichine>>(){});
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Switches the view back from keyword suggestions to the medicine
								// list before filling it.
								keywordLv.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								medichines.clear();
								medichines.addAll(rows);
								medicineListAdapter.notifyDataSetChanged();
							}
						});
					}
				}
				CircleProgressDialogUtil.dismissDialog();
			}
		}.start();
	}

	/**
	 * 获取药品
	 */
	private void queryDoctorMedicine(final String keyword) {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			@Override
			public void run() {
				
				String respond = HttpServerApi.queryDoctorMedicine(keyword);
				if (!TextUtils.isEmpty(respond)) {
					Result result = JSONUtil.fromJson(respond, Result.class);
					if (result != null && result.getCode() == 0) {
						final ArrayList<Medichine> rows = result.getData(new TypeToken<ArrayList<Medichine>>(){});
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								medichines.clear();
								medichines.addAll(rows);
								medicineListAdapter.notifyDataSetChanged();
							}
						});
					}
				}
				CircleProgressDialogUtil.dismissDialog();
			}
		}.start();
	}
	
	/**
	 * 关键字转换成字符串
	 */
	private void getStringsFromList(){
		// The array is sized from `keyWords`, so index i always holds the word of
		// `keyWords.get(i)`.
		keyWordString = new String[keyWords.size()];
		for(int i=0;i<keyWords.size();i++){
			keyWordString[i] = keyWords.get(i).getWord();
		}
	}

	/**
	 * 刷新选中数据
	 */
	public void refreashSelectedData(){
		// Syncs the selection with the flags of the rows currently loaded. Example: rows A
		// (selected) and B (not), with selection [B, C]. A is added and B removed, giving [C, A]
		// and "选中(2)". C stays because it is not among the loaded rows.
		for(int i=0;i<medichines.size();i++){
			Medichine medicine = medichines.get(i);
			if(medicine.isSelected()&&!selectedMedicines.contains(medicine)){
				selectedMedicines.add(medicine);
			}else if(!medicine.isSelected()){
				selectedMedicines.remove(medicine);
			}
		}
		seletcTv.setText("选中("+selectedMedicines.size()+")");
		selectedGaAdapter.notifyDataSetChanged();
		// When nothing is selected, the bar's visibility is left unchanged. Otherwise the gallery
		// jumps to the last-added medicine.
		if(selectedMedicines.size()>0){
			selectRl.setVisibility(View.VISIBLE);
			selectedGa.setSelection(selectedMedicines.size()-1);
		}
	}
}
