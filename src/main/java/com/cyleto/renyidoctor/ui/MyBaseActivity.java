/*
 * Base activity that sets mContext and tracks connectivity. onCreate registers a
 * ConnectivityReciever for connectivity broadcasts, which updates isNetConnected and shows a toast
 * when both mobile and Wi-Fi are down; onDestroy unregisters it, so subclasses must call both
 * super methods. The find*ById helpers cast findViewById results and return null for unknown ids.
 */
package com.cyleto.renyidoctor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 父类Activity
 *
 */
public class MyBaseActivity extends Activity {
	
	public Context mContext;
	public boolean isNetConnected = true;
	private ConnectivityReciever connectivityReciever;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		connectivityReciever = new ConnectivityReciever();
		// Registration here is paired with unregisterReceiver in onDestroy; skipping either super
		// call leaves the receiver leaked or unregisters one that was never registered.
		registerReceiver(connectivityReciever, intentFilter);
	}
	
	/**
	 * Each helper only casts, so a view of another type throws ClassCastException.
	 */
	public EditText findEditTextById(int id) {
		return (EditText) findViewById(id);
	}
	
	public CheckBox findCheckBoxById(int id) {
		return (CheckBox) findViewById(id);
	}
	
	public Button findButtonById(int id) {
		return (Button) findViewById(id);
	}
	
	public TextView findTextViewById(int id) {
		return (TextView) findViewById(id);
	}
	
	public ImageView findImageViewById(int id) {
		return (ImageView) findViewById(id);
	}
	
	public ListView findListViewById(int id) {
		return (ListView) findViewById(id);
	}
	
	public RadioButton findRadioButtonById(int id) {
		return (RadioButton) findViewById(id);
	}
	
	public LinearLayout findLinearLayoutById(int id) {
		return (LinearLayout) findViewById(id);
	}
	
	public RelativeLayout findRelativeLayoutById(int id) {
		return (RelativeLayout) findViewById(id);
	}
	
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	class ConnectivityReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only mobile and Wi-Fi are checked, so a device with neither connected gets
			// isNetConnected false and a toast even if another network type is up.
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// mobi
			NetworkInfo mobiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			//wifi
			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// 设备可能不支持某种网络类型，此时返回null
			boolean mobiConnected = mobiInfo != null && mobiInfo.isConnected();
			boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
			if (!mobiConnected && !wifiConnected) {
				isNetConnected = true;
				isNetConnected = false;
				Toast.makeText(mContext, "网络不可用!", Toast.LENGTH_LONG).show();
			}else{
				// Any connected mobile or Wi-Fi network is enough to mark the network available.
				isNetConnected = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy keeps the receiver from getting broadcasts during
		// teardown.
		unregisterReceiver(connectivityReciever);
		super.onDestroy();
	}
}
