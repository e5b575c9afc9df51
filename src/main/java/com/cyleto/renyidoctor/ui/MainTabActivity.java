/*
 * Runs the app's main screen as four bottom tabs built from radio buttons, each showing its own
 * fragment in R.id.myframe. A tap goes through onClick to setCurrentTabByTag, which checks the
 * button, recolors all four labels and calls addFragment; addFragment hides every tab fragment
 * created so far and shows the chosen one, creating it only the first time. The fragment manager,
 * buttons, radioList and fragment references are all static, so the public static
 * setCurrentTabByTag can be called without an instance, but only after onCreate has set
 * fragmentManager and run findView. Pressing back twice within two seconds logs out through the
 * chat SDK helper and then finishes the activity.
 */
package com.cyleto.renyidoctor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.demo.DemoHXSDKHelper;
import com.cyleto.renyidoctor.frament.ClinicFragment;
import com.cyleto.renyidoctor.frament.CommentFragment;
import com.cyleto.renyidoctor.frament.DiagnoseFragment;
import com.cyleto.renyidoctor.frament.MyselfFragment;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;

public class MainTabActivity extends FragmentActivity implements View.OnClickListener{
		
	/**
	 * These tags select a tab and also name its fragment in the fragment manager, so addFragment
	 * can find an existing fragment with findFragmentByTag.
	 */
	public static final String TAB_TAG_DIAGNOSE = "tab_tag_diagnose";
	private static final String TAB_TAG_COMMENT = "tab_tag_comment";
	public static final String TAB_TAG_CLINIC = "tab_tag_clinic";
	public static final String TAB_TAG_MYSELF = "tab_tag_myself";
	/**
	 * A new transaction is assigned on every tab change or replace and is committed in the same
	 * call.
	 */
	private static FragmentTransaction fragmentTransaction;
	private static FragmentManager fragmentManager ;
	ViewPager mPager;
	/**
	 * Set to this activity in onCreate and returned by getmContext; it is null until the first
	 * onCreate.
	 */
	private static Context mContext;
	public static RadioButton rb_clinic;
	private static RadioButton rb_comment;
	public static RadioButton rb_diagnose;
	public static RadioButton rb_myself;
	String common = null;
	public boolean isInitialize = false;
	/**
	 * Time in milliseconds of the back press that last showed the exit toast; starting at 0 means
	 * the first press always gives a difference above 2000.
	 */
	private long lastBackTime = 0;
	static DiagnoseFragment diagnoseFragment;
	static CommentFragment commentFragment;
	static ClinicFragment clinicFragment;
	static MyselfFragment myselfFragment;
	/**
	 * Kept in the order diagnose, comment, clinic, myself, which matches the indices 0 to 3 used
	 * in setCurrentTabByTag.
	 */
	private static ArrayList<RadioButton> radioList = new ArrayList<RadioButton>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		MyApplication.addActivity(this);
		mContext = this;	
		// Must be set before setCurrentTabByTag below, because addFragment begins its transaction
		// on this manager.
		fragmentManager = getSupportFragmentManager();
		findView();
		setCurrentTabByTag(TAB_TAG_DIAGNOSE);
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void findView() {
		rb_diagnose = (RadioButton) findViewById(R.id.rb_diagnose);
		rb_comment = (RadioButton) findViewById(R.id.rb_comment);
		rb_clinic = (RadioButton) findViewById(R.id.rb_clinic);
		rb_myself = (RadioButton) findViewById(R.id.rb_myself);
		// The list is static and outlives an activity instance, so without clearing it a second
		// onCreate would append four more buttons and indices 0 to 3 would still point at the old
		// instance's buttons.
		radioList.clear();
		radioList.add(rb_diagnose);
		radioList.add(rb_comment);
		radioList.add(rb_clinic);
		radioList.add(rb_myself);
		rb_diagnose.setOnClickListener(this);
		rb_comment.setOnClickListener(this);
		rb_clinic.setOnClickListener(this);
		rb_myself.setOnClickListener(this);
	}
	
	/**
	 * Compares the tag against each constant in turn; an unknown tag changes nothing, and a null
	 * tag throws from tag.equals. For TAB_TAG_CLINIC it checks radioList index 2, gives rb_clinic
	 * the first color, gives the other three the second, then shows the clinic fragment.
	 */
	public static void setCurrentTabByTag(String tag){
		if(tag.equals(TAB_TAG_DIAGNOSE)){
			radioList.get(0).setChecked(true);
			rb_diagnose.setTextColor(Color.parseColor("#20ceaf"));
			rb_comment.setTextColor(Color.parseColor("#38393f"));
			rb_clinic.setTextColor(Color.parseColor("#38393f"));
			rb_myself.setTextColor(Color.parseColor("#38393f"));
			addFragment(TAB_TAG_DIAGNOSE);
		}
		if(tag.equals(TAB_TAG_COMMENT)){
			radioList.get(1).setChecked(true);
			rb_comment.setTextColor(Color.parseColor("#20ceaf"));
			rb_diagnose.setTextColor(Color.parseColor("#38393f"));
			rb_clinic.setTextColor(Color.parseColor("#38393f"));
			rb_myself.setTextColor(Color.parseColor("#38393f"));
			addFragment(TAB_TAG_COMMENT);
		}
		if(tag.equals(TAB_TAG_CLINIC)){
			radioList.get(2).setChecked(true);
			rb_clinic.setTextColor(Color.parseColor("#20ceaf"));
			rb_diagnose.setTextColor(Color.parseColor("#38393f"));
			rb_comment.setTextColor(Color.parseColor("#38393f"));
			rb_myself.setTextColor(Color.parseColor("#38393f"));
			addFragment(TAB_TAG_CLINIC);
		}
		if(tag.equals(TAB_TAG_MYSELF)){
			radioList.get(3).setChecked(true);
			rb_myself.setTextColor(Color.parseColor("#20ceaf"));
			rb_diagnose.setTextColor(Color.parseColor("#38393f"));
			rb_comment.setTextColor(Color.parseColor("#38393f"));
			rb_clinic.setTextColor(Color.parseColor("#38393f"));
			addFragment(TAB_TAG_MYSELF);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Maps the tapped button's id to its tag; any other id is ignored.
		int vId = v.getId();
		switch (vId) {
		case R.id.rb_diagnose:
			setCurrentTabByTag(MainTabActivity.TAB_TAG_DIAGNOSE);
			break;
		case R.id.rb_comment:
			setCurrentTabByTag(MainTabActivity.TAB_TAG_COMMENT);
			break;
		case R.id.rb_clinic:
			setCurrentTabByTag(MainTabActivity.TAB_TAG_CLINIC);						
			break;
		case R.id.rb_myself:
			setCurrentTabByTag(MainTabActivity.TAB_TAG_MYSELF);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("Recycle")
	private static void addFragment(String tag){
		// Every existing tab fragment is hidden first, so after commit exactly the requested one
		// is visible.
		fragmentTransaction = fragmentManager.beginTransaction();
		//先隐藏其他Fragment
		if(diagnoseFragment != null) fragmentTransaction.hide(diagnoseFragment);
		if(commentFragment != null) fragmentTransaction.hide(commentFragment);
		if(clinicFragment != null) fragmentTransaction.hide(clinicFragment);
		if(myselfFragment != null) fragmentTransaction.hide(myselfFragment);
		//需要显示哪个，就显示哪个；已添加的复用，没有的才创建
		if(tag.equals(TAB_TAG_DIAGNOSE)){
			// Looking up by tag lets a fragment the manager already holds, including one it
			// restored with saved state, be reused instead of adding a second copy to the same
			// container.
			diagnoseFragment = (DiagnoseFragment) fragmentManager.findFragmentByTag(TAB_TAG_DIAGNOSE);
			if(diagnoseFragment == null){
				diagnoseFragment = new DiagnoseFragment();
				fragmentTransaction.add(R.id.myframe, diagnoseFragment, TAB_TAG_DIAGNOSE);
			}
			fragmentTransaction.show(diagnoseFragment);
		}
		if(tag.equals(TAB_TAG_COMMENT)){
			commentFragment = (CommentFragment) fragmentManager.findFragmentByTag(TAB_TAG_COMMENT);
			if(commentFragment == null){
				commentFragment = new CommentFragment();
				fragmentTransaction.add(R.id.myframe, commentFragment, TAB_TAG_COMMENT);
			}
			fragmentTransaction.show(commentFragment);
		}
		if(tag.equals(TAB_TAG_CLINIC)){
			clinicFragment = (ClinicFragment) fragmentManager.findFragmentByTag(TAB_TAG_CLINIC);
			if(clinicFragment == null){
				clinicFragment = new ClinicFragment();
				fragmentTransaction.add(R.id.myframe, clinicFragment, TAB_TAG_CLINIC);
			}
			fragmentTransaction.show(clinicFragment);			
		}
		if(tag.equals(TAB_TAG_MYSELF)){
			myselfFragment = (MyselfFragment) fragmentManager.findFragmentByTag(TAB_TAG_MYSELF);
			if(myselfFragment == null){
				myselfFragment = new MyselfFragment();
				fragmentTransaction.add(R.id.myframe, myselfFragment, TAB_TAG_MYSELF);
			}
			fragmentTransaction.show(myselfFragment);
		}
		// The commit is queued and applied later on the main thread, not at this call.
		fragmentTransaction.commit();	
	}
	
	@SuppressLint("Recycle")
	private static void setFr(Fragment fragment,String tab) {
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, fragment,tab);
		fragmentTransaction.commit();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// A press more than 2000 ms after the recorded one records the new time and shows the
		// toast; a press sooner starts logout. For example, with lastBackTime at 10000, a press at
		// 11500 gives 1500 and logs out, while a press at 13000 gives 3000 and shows the toast
		// again.
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastBackTime) > 2000) {
			lastBackTime = currentTime;
			Toast.makeText(mContext, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
		} else if ((currentTime - lastBackTime) < 2000) {//退出应用
			// The progress dialog stays up until either logout callback dismisses it.
			CircleProgressDialogUtil.showDialog(MainTabActivity.this);
			DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
					.getInstance();
			// The activity finishes once logout ends, in onSuccess or onError; onProgress does
			// nothing.
			sdkHelper.logout(false,new EMCallBack() {

				@Override
				public void onSuccess() {
					// 隐藏旋转进度框
					CircleProgressDialogUtil.dismissDialog();
					MainTabActivity.this.finish();
				}

				@Override
				public void onError(int code, String message) {
					CircleProgressDialogUtil.dismissDialog();
					MainTabActivity.this.finish();
				}

				@Override
				public void onProgress(int progress, String status) {
					
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);		
	}
	
	/**
	 * Returns the activity instance from the most recent onCreate.
	 */
	public static Context getmContext() {
		return mContext;
	}

}
