package com.cyleto.renyidoctor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cyleto.renyidoctor.demo.DemoHXSDKHelper;
import com.cyleto.renyidoctor.model.Clinic;
import com.cyleto.renyidoctor.model.Jcfl;
import com.cyleto.renyidoctor.model.LoginUser;
import com.cyleto.renyidoctor.model.Register;
import com.cyleto.renyidoctor.utils.FileDownLoadUtil;
import com.cyleto.renyidoctor.utils.FileUtil;

import java.util.ArrayList;

public class MyApplication extends Application {

	/**
	 * 设为本机地址的系统属性：设置后三个服务器地址的主机部分都换成它
	 */
	public static final String HOST_PROPERTY = "renyidoctor.host";

	public static SharedPreferences mSpf;
	public static SharedPreferences.Editor editor;
	public static LoginUser user = new LoginUser();
	public static Register register = new Register();
	public static Bitmap mBitmap;
	public static RequestQueue requestQueue;
	public static Clinic mClinic;
	public static ArrayList<Jcfl> jcflList = new ArrayList<Jcfl>();
	public static String city = "广州";
	public static String currentUserNick = "";

	private static MyApplication instance;
	private static ArrayList<Activity> activityList = new ArrayList<Activity>();

	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mSpf = getSharedPreferences("renyidoctor", MODE_PRIVATE);
		editor = mSpf.edit();
		requestQueue = Volley.newRequestQueue(this);
		FileDownLoadUtil.savePath = FileUtil.getFilePath(this);
		new DemoHXSDKHelper();

		String host = System.getProperty(HOST_PROPERTY);
		if (host != null && host.length() > 0) {
			HttpServerApi.URL = "http://" + host + ":8090/";
			HttpServerApi.PICURL = "http://" + host + ":8091";
			HttpServerApi.JCURL = "http://" + host + ":9090/";
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void finishAllActivity() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
