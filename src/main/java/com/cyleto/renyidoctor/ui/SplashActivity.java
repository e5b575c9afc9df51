package com.cyleto.renyidoctor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.db.DatabaseDao;
import com.cyleto.renyidoctor.utils.XmlParse;

import java.util.ArrayList;

/**
 * 闪屏页
 */
public class SplashActivity extends MyBaseActivity {
	private View view;
	private Context mContext;

	DatabaseDao db = null;
	private boolean importing = false;// 导入已开始：暂停后再恢复不再开第二个

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_splash, null);
		mContext = this;
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 淡入淡出动画
		AlphaAnimation aa = new AlphaAnimation(.8f, 1.0f);
		aa.setDuration(3000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// On first launch the city table is rebuilt off the UI thread, once even when the
				// screen is paused and resumed. Leaving for login waits for the import to finish,
				// not for the animation.
				if (!importing && MyApplication.mSpf.getBoolean("is_first", true)) {// 判断是否是首次启动
					importing = true;

					new Thread() {
						@Override
						public void run() {
							super.run();

							db = new DatabaseDao(mContext);
							db.open();
							db.execSQL("delete from city");// 删除原有的城市数据
							ArrayList<String> insertList = new XmlParse(mContext).parserCityData();// 获取要插入的数据源
							for (int i = 0; i < insertList.size(); i++) {
								db.execSQL(insertList.get(i));
							}
							db.close();

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent(mContext, LoginActivity.class);
									mContext.startActivity(intent);
									overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
									// The flag is cleared only after the import, so an interrupted
									// first launch repeats the import.
									MyApplication.editor.putBoolean("is_first", false).commit();
									finish();
								}
							});
						}
					}.start();
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Navigates only if the first-launch flag is already false when the animation
				// ends and the import has not already left for login.
				if (!isFinishing() && !MyApplication.mSpf.getBoolean("is_first", true)) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}
			}
		});
	}
}
