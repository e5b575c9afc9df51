/*
 * Shows a set of image URLs as a swipeable full-size pager above a thumbnail gallery and keeps
 * both on the same index: picking a thumbnail moves the pager, and a page change moves the gallery
 * selection. The URL list, an extra picUrl passed to both adapters and the starting index all come
 * from the launching intent. Leaving with back also stops the shared image loader.
 */
package com.cyleto.renyidoctor.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.BigPicAdapter;
import com.cyleto.renyidoctor.adapter.SmallPicAdapter;
import com.cyleto.renyidoctor.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class PictureDisplayActivity extends MyBaseActivity implements View.OnClickListener{
	private int defaultIndex = 0;//默认位置
	private Gallery gallery;
	private ViewPager viewPager;
	private ArrayList<String> urls;
	private String picUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_display);

		//图片地址
		if (getIntent().getStringArrayListExtra("urls") != null){
			urls = getIntent().getStringArrayListExtra("urls");
			picUrl = getIntent().getStringExtra("picUrl");
		}
		//默认索引
		defaultIndex = getIntent().getIntExtra("defaultIndex", 0);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		gallery = (Gallery) findViewById(R.id.gallery);

		// Keeps up to three pages on each side of the current one alive, instead of the default
		// one.
		viewPager.setOffscreenPageLimit(3);

		if (urls != null){
			viewPager.setAdapter(new BigPicAdapter(PictureDisplayActivity.this,urls,picUrl));
			gallery.setAdapter(new SmallPicAdapter(PictureDisplayActivity.this,urls,picUrl));
		}
		gallery.setSelection(defaultIndex);//默认位置

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				viewPager.setCurrentItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				gallery.setSelection(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View view) {
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed has begun closing the screen, so the loader is stopped
		// on every exit made with back.
		ImageLoaderUtil.getImageLoaderInstance().stop();
	}
	
}
