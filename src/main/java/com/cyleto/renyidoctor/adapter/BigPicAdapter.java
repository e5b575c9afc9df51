package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.cyleto.renyidoctor.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 大图浏览：每页一张 picUrl + url 的图片
 */
public class BigPicAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<String> urls;
	private String picUrl;

	public BigPicAdapter(Context context, ArrayList<String> urls, String picUrl) {
		mContext = context;
		this.urls = urls;
		this.picUrl = picUrl;
		// 上一个大图页面返回时停止了加载队列，这里重新启动
		ImageLoaderUtil.getImageLoaderInstance().start();
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView imageView = new ImageView(mContext);
		ImageLoaderUtil.getImageLoaderInstance().add(new ImageRequest(picUrl + urls.get(position),
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						imageView.setImageBitmap(response);
					}
				}, 0, 0, Bitmap.Config.ARGB_8888, null));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
