/*
 * Bottom-sheet picker for a technical title that reports the choice to the activity that started
 * it. onCreate plays the anim_foot_appear animation on the root layout. Tapping one of the four
 * options returns RESULT_OK with a "technical" extra from "1" to "4" and finishes at once. Cancel
 * instead slides the sheet down while fading it, and finishes only when that animation ends,
 * without ever calling setResult.
 */
package com.cyleto.renyidoctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;

/*
 * 职称选择弹窗
 * */
public class ChoiceTechnicalActivity extends Activity implements OnClickListener {

	private LinearLayout dialogLayout, contentLine;
	private TextView cancelBtn;
	private TextView tv_1,tv_2,tv_3,tv_4;
	
	private Intent lastIntent;
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_choice_technical);
		initView();
		Animation anim = AnimationUtils.loadAnimation(this,R.anim.anim_foot_appear);
		dialogLayout.startAnimation(anim);

	}

	private void initView(){
		contentLine = (LinearLayout) findViewById(R.id.contentLine);
		dialogLayout = (LinearLayout) findViewById(R.id.viewroot);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_1.setOnClickListener(this);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_2.setOnClickListener(this);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_3.setOnClickListener(this);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_4.setOnClickListener(this);

		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Built before the switch so that each option case only adds its extra; the cancel case
		// never passes it to setResult.
		Intent intent = new Intent(ChoiceTechnicalActivity.this,RegisterSecondActivity.class);
		switch (v.getId()) {
		case R.id.tv_1:
			intent.putExtra("technical", "1");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_2:
			intent.putExtra("technical", "2");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_3:
			intent.putExtra("technical", "3");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_4:
			intent.putExtra("technical", "4");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.cancelBtn:// 取消
			AnimationSet animSet = new AnimationSet(true);
			// Moves the layout down by its own full height (Y goes from 0 to 1.0 relative to
			// itself) while the alpha animation fades it from 1.0 to 0.2, both over 100 ms.
			TranslateAnimation tranAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			// Keeps the sheet at its end position once the animation stops, so it does not jump
			// back up before finish takes effect.
			tranAnim.setFillAfter(true);
			AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.2f);
			animSet.addAnimation(tranAnim);
			animSet.addAnimation(alphaAnim);
			animSet.setDuration(100);
			animSet.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Finishing here, not right after startAnimation, lets the 100 ms exit play
					// out; since no result was set, the caller receives the default canceled
					// result.
					finish();
				}
			});
			dialogLayout.startAnimation(animSet);
			break;
		default:
			break;
		}
	}

}
