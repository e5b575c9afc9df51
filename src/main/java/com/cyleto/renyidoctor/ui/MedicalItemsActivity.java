/*
 * Lets the user pick inspection items from a server-loaded list and returns the picks to the
 * caller. Categories are kept app-wide in MyApplication.jcflList and fetched first if that list is
 * empty; the item list then loads on a background thread and reaches the UI through mHandler.
 * jcxmTempList holds the full item list, and both the search box and the category popup rebuild
 * jcxmList from it. Selection state lives on each Jcxm and is copied into selectedJcxm by
 * refreashSelectedData, which feeds the gallery strip and the "jcxms" result extra.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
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
import com.cyleto.renyidoctor.adapter.MedicalListAdapter;
import com.cyleto.renyidoctor.adapter.MedicalTypeListAdapter;
import com.cyleto.renyidoctor.adapter.SelectedMedicalGaAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.Jcfl;
import com.cyleto.renyidoctor.model.Jcxm;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.utils.HttpUtils;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.utils.ProgressDialogUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.Effectstype;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 检验项目选择
 *
 */
public class MedicalItemsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView listView;
	private RelativeLayout kindRl, selectRl;
	private TextView kindTv, seletcTv, sureTv;
	private Gallery selectedGa;
	private EditText search_et;
	private LinearLayout search_ll, backIv;
	private ImageView deleteIv;
	private SelectedMedicalGaAdapter selectedGaAdapter;

	/**
	 * jcxmList is what the list view shows, jcxmTempList is the full server list that every filter
	 * starts from, and selectedJcxm holds the chosen items shown in the gallery and returned on
	 * confirm; each is changed in place and its adapter is then notified.
	 */
	private ArrayList<Jcxm> jcxmList = new ArrayList<Jcxm>(),
			jcxmTempList = new ArrayList<Jcxm>(),
			selectedJcxm = new ArrayList<Jcxm>();

	private PopupWindow popupWindow;
	private MedicalListAdapter adapter;

	private View areaBottom;

	private NiftyDialogBuilder dialog;

	private ListView lv_type;
	private MedicalTypeListAdapter typeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_items);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		search_et = (EditText) findViewById(R.id.search_et);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		sureTv = (TextView) findViewById(R.id.sureTv);
		selectRl = (RelativeLayout) findViewById(R.id.selectRl);
		selectedGa = (Gallery) this.findViewById(R.id.selectedGa);
		seletcTv = (TextView) findViewById(R.id.seletcTv);
		deleteIv = (ImageView) findViewById(R.id.deleteIv);
		kindRl = (RelativeLayout) findViewById(R.id.kindRl);
		kindTv = (TextView) findViewById(R.id.kindTv);
		listView = (ListView) findViewById(R.id.listView);
		areaBottom = findViewById(R.id.areaBottom);
		backIv = findLinearLayoutById(R.id.backIv);

		// Adapters must be bound before any load starts, because the handler only mutates the
		// lists and calls notifyDataSetChanged.
		adapter = new MedicalListAdapter(this.mContext, jcxmList);
		listView.setAdapter(adapter);
		selectedGaAdapter = new SelectedMedicalGaAdapter(this.mContext,
				selectedJcxm);
		selectedGa.setAdapter(selectedGaAdapter);

		search_ll.setOnClickListener(this);
		deleteIv.setOnClickListener(this);
		kindRl.setOnClickListener(this);
		sureTv.setOnClickListener(this);
		backIv.setOnClickListener(this);

		// 若检验分类列表为空 则从服务器获取
		if(MyApplication.jcflList.size()<1){
			getJcflList();
		}else{
			getJcxmlist("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv:
			finish();
			break;

		// 确定
		case R.id.sureTv:
			if (selectedJcxm.size() > 0) {
				// The launching intent is reused as the result; the ArrayList goes through
				// putExtra's Serializable overload, so Jcxm objects must serialize.
				Intent intent = getIntent();
				intent.putExtra("jcxms", selectedJcxm);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(mContext, "请先选择项目！", Toast.LENGTH_LONG).show();
			}
			break;

		// 搜索
		case R.id.search_ll:
			// Search is a case-sensitive substring match on getxMMC over the full list, so "血"
			// keeps every item whose name contains it, whatever category was picked before.
			String content = search_et.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				jcxmList.clear();
				for (int i = 0; i < jcxmTempList.size(); i++) {
					if (jcxmTempList.get(i).getxMMC().contains(content)) {
						jcxmList.add(jcxmTempList.get(i));
					}
				}
			} else {
				// An empty search restores the full list only when some items are filtered out; if
				// both lists are the same size nothing is rebuilt.
				if (jcxmTempList.size() > jcxmList.size()) {
					jcxmList.clear();
					for (int i = 0; i < jcxmTempList.size(); i++) {
						jcxmList.add(jcxmTempList.get(i));
					}
				}
			}
			adapter.notifyDataSetChanged();
			break;

		// 清空选择
		case R.id.deleteIv:
			if (selectedJcxm.size() == 0) {
				Toast.makeText(mContext, "没有选中任何项目！", Toast.LENGTH_LONG).show();
				return;
			}
			// Confirming clears the selection, hides the strip and resets isSelected only on items
			// in the currently shown list; cancelling just closes the dialog.
			dialog = ProgressDialogUtils.showDialog(mContext,
					Effectstype.Shaking, "删除", "确定要删除已选择的吗?", "确定", "取消",
					(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectedJcxm.clear();
							selectedGaAdapter.notifyDataSetChanged();
							selectRl.setVisibility(View.GONE);
							for (int i = 0; i < jcxmList.size(); i++) {
								jcxmList.get(i).setIsSelected(false);
							}
							adapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}), (new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}));
			break;
		// 选择检验分类
		case R.id.kindRl:
			if (MyApplication.jcflList !=null && MyApplication.jcflList.size() > 0)
				showAreaPop(kindRl);
			else {
				Toast.makeText(mContext, "没有检测类别!", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 分类选择弹出框
	 * 
	 * @param view
	 */
	private void showAreaPop(View view) {
		// areaBottom is shown and the item list hidden while the popup is open; the dismiss
		// listener below reverses both.
		areaBottom.setVisibility(View.VISIBLE);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.choose_jclb_pop, null);
		lv_type = (ListView) contentView.findViewById(R.id.areaLv);
		
		typeAdapter = new MedicalTypeListAdapter(mContext,MyApplication.jcflList);
		lv_type.setAdapter(typeAdapter);
		
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes MyApplication.jcflList directly, which matches the adapter
				// because both use the same list.
				Jcfl jcfl = MyApplication.jcflList.get(position);
				if(jcfl !=null){
					jcxmList.clear();
					for (int i = 0; i < jcxmTempList.size(); i++) {
						   // Id -1 is the "全部" entry that getJcflList puts first, and it matches
						   // every item; any other category keeps items whose getfLID equals its
						   // id.
						   if(jcfl.getId()==-1){
							   jcxmList.add(jcxmTempList.get(i));
						   }else if(jcxmTempList.get(i).getfLID() == jcfl.getId()) {
							   jcxmList.add(jcxmTempList.get(i));
						   }
					}
				}
				kindTv.setText(jcfl.getfLMC());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		// The popup is full width and half the screen tall, e.g. 960 px on a 1920 px high display.
		popupWindow = CommonUtils.showAsDropDownPop(mContext, view, contentView,	
				LayoutParams.FILL_PARENT, mContext.getResources().getDisplayMetrics().heightPixels / 2);
		listView.setVisibility(View.GONE);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				areaBottom.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 设置选择项
	 * 
	 * @param index
	 * @param parent
	 */
	private void resetItemSelectStatus(int index, AdapterView<?> parent) {
		// getChildAt only covers rows currently on screen, so index is a position among visible
		// rows, not in the adapter; that row gets a grey background and a hidden arrow, the rest
		// white with the arrow shown.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View temp = parent.getChildAt(i);
			if (i == index) {
				ImageView imageView = (ImageView) temp.findViewById(R.id.arrow);
				temp.setBackgroundColor(Color.parseColor("#efebeb"));
				imageView.setVisibility(View.INVISIBLE);
			} else {
				ImageView iv = (ImageView) temp.findViewById(R.id.arrow);
				temp.setBackgroundColor(Color.parseColor("#ffffff"));
				iv.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 刷新数据
	 */
	public void refreashSelectedData() {
		// Only the shown list is walked, so items hidden by a filter keep their place in
		// selectedJcxm; contains and remove rely on Jcxm's equals, and the contains check stops
		// duplicates.
		for (int i = 0; i < jcxmList.size(); i++) {
			Jcxm model = jcxmList.get(i);
			if (model.isSelected() && !selectedJcxm.contains(model)) {
				selectedJcxm.add(model);
			} else if (!model.isSelected()) {
				selectedJcxm.remove(model);
			}
		}
		// With two picks the label reads "选中(2)" and the gallery scrolls to index 1, the newest
		// pick.
		seletcTv.setText("选中(" + selectedJcxm.size() + ")");
		selectedGaAdapter.notifyDataSetChanged();

		// This only shows the strip; it is hidden again only by the clear-all confirmation.
		if (selectedJcxm.size() > 0) {
			selectRl.setVisibility(View.VISIBLE);
			selectedGa.setSelection(selectedJcxm.size() - 1);
		}
	}

	/**
	 * 处理列表加载结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Every call in this file passes an empty typeID, loading all items; category
				// filtering is then done locally from jcxmTempList.
				getJcxmlist("");//默认加载 全部
				break;
			case 3: // 检验项目列表，msg.obj 为列表数据
				// Both lists are replaced with the new data, so any earlier search or category
				// filter is dropped.
				jcxmList.clear();
				jcxmTempList.clear();
				jcxmList.addAll((ArrayList<Jcxm>) msg.obj); //添加列表数据
				jcxmTempList.addAll((ArrayList<Jcxm>) msg.obj); //添加列表数据
				if (popupWindow != null && popupWindow.isShowing()) { // 刷新数据后 如果弹出框是打开状态时 关闭弹出框
					popupWindow.dismiss();
				}
				adapter.notifyDataSetChanged(); // 刷新适配器
				break;
			case 4: // 获取失败
				Toast.makeText(mContext, "获取失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	class KindOnClickListener implements View.OnClickListener {

		/**
		 * Filled from the TextView's tag, which must be non-null or the constructor throws.
		 */
		String id = "";

		public KindOnClickListener(TextView tv) {
			id = tv.getTag().toString();
		}

		@Override
		public void onClick(View v) {
			// Assumes popupWindow has already been created by showAreaPop.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			kindTv.setText(((TextView) v).getText().toString());
			// Clearing the search text keeps the box from implying a filter that the new category
			// does not apply.
			search_et.setText("");
		}

	}
	
	/**
	 * 获取检验分类列表
	 */
	private void getJcflList(){
		CircleProgressDialogUtil.showDialog(mContext);
		
		new Thread(){
			@SuppressWarnings("serial")
			public void run() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				String respond = HttpUtils.jsonStrRequest(HttpServerApi.URL_GETJCFLLIST, params);
				if(!TextUtils.isEmpty(respond)){
					Result result = JSONUtils.fromJson(respond, Result.class);
					if(result !=null && result.getCode()==0){
						  // The shared list is cleared before rebuilding, so repeated loads do not
						  // stack duplicate categories.
						  MyApplication.jcflList.clear();
						  
						  Jcfl allType= new Jcfl(-1, "全部");
						  MyApplication.jcflList.add(allType);
						  // The TypeToken keeps the ArrayList<Jcfl> element type for JSON
						  // deserialization, which a plain class literal would lose.
						  ArrayList<Jcfl> JcflData =  result.getData(new TypeToken<ArrayList<Jcfl>>() {
						 });
						  MyApplication.jcflList.addAll(JcflData); //添加列表数据
						  // Message 0 makes the handler load items, which chains the two requests
						  // in order.
						  mHandler.sendEmptyMessage(0);
					}else{
						mHandler.sendEmptyMessage(4);
					}	
				}
				CircleProgressDialogUtil.dismissDialog();
			};
		}.start();
	}
	
	/**
	 * 获取检验项目列表
	 */
	private void getJcxmlist(final String typeID){
		CircleProgressDialogUtil.showDialog(mContext);
		
		new Thread(){
			@SuppressWarnings("serial")
			public void run() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("typeID", typeID);
				// The request blocks this worker thread; only the handler message touches views.
				String respond = HttpUtils.jsonStrRequest(HttpServerApi.URL_GETJCXMLIST, params);
				if(!TextUtils.isEmpty(respond)){
					Result result = JSONUtils.fromJson(respond, Result.class);
					if(result !=null && result.getCode()==0){
						  ArrayList<Jcxm> data =  result.getData(new TypeToken<ArrayList<Jcxm>>() {
						 });
						  // obtainMessage carries the parsed list as msg.obj, which case 3 casts
						  // back to ArrayList<Jcxm>.
						  mHandler.obtainMessage(3, data).sendToTarget();
					}else{
						mHandler.sendEmptyMessage(4);
					}	
				}
				CircleProgressDialogUtil.dismissDialog();
			};
		}.start();
	}
	
	
}
