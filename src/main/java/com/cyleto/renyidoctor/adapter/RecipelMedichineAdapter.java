/*
 * Edits the medicines of a prescription being built in CreateRecipelActivity. Each row shows the
 * medicine and has a quantity stepper, a delete button and fields that open UsageActivity for
 * usage, per-dose and per-day values. The type passed in decides whether the Western-medicine dose
 * row is shown and which usage page type is sent. Plus, minus and delete change the caller's list
 * directly and then call notifyDataSetChanged. That rebuilds every row, so texts and the minus
 * button's enabled state always follow the list. The usage edits return through the activity's
 * onActivityResult, using the row position sent as an extra.
 */
package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.model.Medichine;
import com.cyleto.renyidoctor.ui.CreateRecipelActivity;
import com.cyleto.renyidoctor.ui.UsageActivity;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.utils.ProgressDialogUtils;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.Effectstype;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;

public class RecipelMedichineAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Medichine> listData = null;
	/**
	 * TYPE_ZY hides the per-dose and per-day row; TYPE_XY shows it.
	 */
	public static final int TYPE_ZY = 0;
	public static final int TYPE_XY = 1;
	private int type;
	/**
	 * Holds the latest delete dialog so its buttons can dismiss it.
	 */
	NiftyDialogBuilder dialogBuilder;

	public RecipelMedichineAdapter(Context context,
			ArrayList<Medichine> listData, 
			int type) {
		this.context = context;
		this.listData = listData;
		this.type = type;
	}
	@Override
	public int getCount() {
		// The list must not be null here, as size is read without a check.
		return this.listData.size();
	}

	@Override
	public Medichine getItem(int position) {
		return this.listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The model is the same object as listData.get(position), so changes through either reach
		// the caller's list.
		final Medichine model = getItem(position);
		
		// A fresh row is inflated on every call, so each rebuild starts from the layout's
		// defaults.
		View view  = LayoutInflater.from(context).inflate(R.layout.recipel_medichine_item,null);
		
		ImageView proImageIv = (ImageView) view.findViewById(R.id.proImageIv);
		TextView proNameTv = (TextView) view.findViewById(R.id.proNameTv);
		TextView quantityTv = (TextView) view.findViewById(R.id.quantityTv);
		TextView proPriceTv = (TextView) view.findViewById(R.id.proPriceTv);
		TextView plusTv = (TextView) view.findViewById(R.id.plusTv);
		TextView minusTv = (TextView) view.findViewById(R.id.minusTv);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView usageTv = (TextView) view.findViewById(R.id.usageTv);
		TextView specTv = (TextView) view.findViewById(R.id.specTv);
		LinearLayout ll_xy=(LinearLayout) view.findViewById(R.id.ll_xy);
		TextView tv_yl=(TextView) view.findViewById(R.id.tv_yl);
		TextView tv_pl=(TextView) view.findViewById(R.id.tv_pl);
		if(type==TYPE_ZY){
			// INVISIBLE still keeps the row's space, so Chinese and Western rows keep the same
			// height.
			ll_xy.setVisibility(View.INVISIBLE);
		}else{
			ll_xy.setVisibility(View.VISIBLE);
		}
		
		
		proNameTv.setText(TextUtils.isEmpty(model.getMedicineName()) ? "" : model.getMedicineName());
		// An empty price shows as ￥0.0 rather than a bare currency sign.
		proPriceTv.setText("￥" + (TextUtils.isEmpty(model.getPrice()) ? "0.0" : model.getPrice()));
		quantityTv.setText(model.getQuantity()+"");
		specTv.setText("规格:" + (TextUtils.isEmpty(model.getSpec()) ? "" : model.getSpec()));

		// The gray text color is applied only when a value exists; otherwise the layout's
		// placeholder text and color stay.
		if (!TextUtils.isEmpty(model.getUsage())) {
			usageTv.setText(model.getUsage());
			usageTv.setTextColor(context.getResources().getColor(R.color.main_doc_gray));
		}
		
		if(!TextUtils.isEmpty(model.getMedPerDos())){//TextUtils.isEmpty() 用来判断字符串是否为空 
			tv_yl.setText(model.getMedPerDos());
			tv_yl.setTextColor(context.getResources().getColor(R.color.main_doc_gray));
		}
		
		if(!TextUtils.isEmpty(model.getMedPerDay())){
			tv_pl.setText(model.getMedPerDay());
			tv_pl.setTextColor(context.getResources().getColor(R.color.main_doc_gray));
		}

		if (!TextUtils.isEmpty(model.getPhotoUrl())) {
			CommonUtils.displayNetworkImage(HttpServerApi.PICURL + model.getPhotoUrl(), proImageIv);
		}


        // Minus is disabled at quantity 1, the least quantity.
        if (model.getQuantity() <= 1) {
            minusTv.setTextColor(context.getResources().getColor(R.color.doc_details_gray));
            minusTv.setEnabled(false);
        } else {
            minusTv.setTextColor(context.getResources().getColor(R.color.main_black));
            minusTv.setEnabled(true);
        }

		CommonUtils.displayNetworkImage(HttpServerApi.PICURL + model.getPhotoUrl(), proImageIv);
		
		plusTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Plus has no upper bound. For example, a quantity of 1 becomes 2, and the rebuild
				// turns minus on.
				int quantity = model.getQuantity() + 1;
				listData.get(position).setQuantity(quantity);//加数量
				notifyDataSetChanged();
			}
		});
		
		minusTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Minus never lowers the quantity below 1.
				if (model.getQuantity() > 1) {
					// For example, 2 becomes 1, and after the rebuild minus is greyed out and
					// disabled.
					int quantity = model.getQuantity() - 1;
					listData.get(position).setQuantity(quantity);
					notifyDataSetChanged();
				}
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilder=ProgressDialogUtils.showDialog(context, Effectstype.Shaking, "删除", "确定要删除吗?", "删除", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Removes by the position from bind time; later items shift down by one
						// and are rebound by the refresh.
						listData.remove(position);
						notifyDataSetChanged();
						dialogBuilder.dismiss();
					}
				}, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	dialogBuilder.dismiss();
                    }
                });
				dialogBuilder.show();
			}
		});
		
		// The usage, per-dose and per-day fields each open UsageActivity with the row position and
		// one of CreateRecipelActivity's request codes, which it handles on return.
		usageTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,UsageActivity.class);
				// Chinese-medicine prescriptions send PAGE_TYPE_ZY and Western ones PAGE_TYPE_XY;
				// with any other type only the position is sent.
				if(type==TYPE_ZY){
					intent.putExtra("position", position).putExtra("type", UsageActivity.PAGE_TYPE_ZY);
				}else if(type==TYPE_XY){
						intent.putExtra("position", position).putExtra("type", UsageActivity.PAGE_TYPE_XY);
				}
				
				((CreateRecipelActivity)context).startActivityForResult(intent, CreateRecipelActivity.REQUEST_CODE_SMALLUSAGE);
			}
		});
		
		// Per-dose editing sends PAGE_TYPE_YL and returns with REQUEST_CODE_YL; the context must
		// be a CreateRecipelActivity.
		tv_yl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,UsageActivity.class);
				intent.putExtra("position", position).putExtra("type", UsageActivity.PAGE_TYPE_YL);
				((CreateRecipelActivity)context).startActivityForResult(intent, CreateRecipelActivity.REQUEST_CODE_YL);
			}
		});
		
		// Per-day editing sends PAGE_TYPE_PL and returns with REQUEST_CODE_PL, again through
		// CreateRecipelActivity.
		tv_pl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,UsageActivity.class);
				intent.putExtra("position", position).putExtra("type", UsageActivity.PAGE_TYPE_PL);
				((CreateRecipelActivity)context).startActivityForResult(intent, CreateRecipelActivity.REQUEST_CODE_PL);
			}
		});

		return view;

	}
	
	
}
