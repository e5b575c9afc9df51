package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.applib.utils.SmileUtils;
import com.cyleto.renyidoctor.model.TextImg;
import com.cyleto.renyidoctor.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 图文咨询详情适配器：一次问诊的消息，患者的在左（带头像），医生的在右
 */
public class TextImgAdpter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TextImg> textImgs;
	private String photoUrl;

	public TextImgAdpter(Context mContext, ArrayList<TextImg> textImgs, String photoUrl) {
		this.mContext = mContext;
		this.textImgs = textImgs;
		this.photoUrl = photoUrl;
	}

	@Override
	public int getCount() {
		return textImgs.size();
	}

	@Override
	public TextImg getItem(int position) {
		return textImgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextImg model = getItem(position);
		View view = LayoutInflater.from(mContext).inflate(R.layout.text_img_item, null);
		boolean fromDoctor = MyApplication.mSpf.getString("user_chatQQ", "").equals(model.getFromQQ());
		view.findViewById(fromDoctor ? R.id.patientLl : R.id.doctorLl).setVisibility(View.GONE);
		TextView msgTv = (TextView) view.findViewById(fromDoctor ? R.id.doctorMsgTv : R.id.patientMsgTv);
		String message = TextUtils.isEmpty(model.getMsg()) ? "" : model.getMsg();
		// 处方消息（含 recipel 和 medichines 的 JSON）显示为处方标签
		if (message.contains("recipel") && message.contains("medichines")) {
			msgTv.setText(mContext.getString(R.string.recipel));
		} else {
			msgTv.setText(SmileUtils.getSmiledText(mContext, message), TextView.BufferType.SPANNABLE);
		}
		if (!fromDoctor && !TextUtils.isEmpty(photoUrl)) {
			CommonUtils.displayNetworkImage(HttpServerApi.PICURL + photoUrl, (ImageView) view.findViewById(R.id.photoIv));
		}
		return view;
	}
}
