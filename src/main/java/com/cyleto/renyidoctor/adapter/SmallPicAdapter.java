package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cyleto.renyidoctor.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 大图浏览下方的缩略图（Gallery）
 */
public class SmallPicAdapter extends ArrayAdapter<String> {
	private Context mContext;
	private String picUrl;

	public SmallPicAdapter(Context context, ArrayList<String> urls, String picUrl) {
		super(context, 0, urls);
		mContext = context;
		this.picUrl = picUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		int size = CommonUtils.dip2px(mContext, 64);
		imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		CommonUtils.displayNetworkImage(picUrl + getItem(position), imageView);
		return imageView;
	}
}
