/*
 * HTTP helpers for the app's server calls. Every POST sends one form field, "jsonParam", carrying
 * a JSON string, with 60-second connect and read timeouts. Each POST creates a new
 * DefaultHttpClient per call and blocks the calling thread, so callers run them off the UI thread.
 * POST methods return the body text on success and null otherwise. Some methods also report
 * failure kinds to a Handler as message codes. getStringFromUrl runs its own thread and delivers
 * its result only through the Handler.
 */
package com.cyleto.renyidoctor.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyleto.renyidoctor.app.HttpServerApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	
	/**
	 * Milliseconds, used for both the connection timeout and the socket read timeout.
	 */
	private static int HTTP_TIMEOUT = 60000;	
	
	/**
	 * Form field name the server reads the JSON payload from.
	 */
	public static String PARAM = "jsonParam";
	public static String TAG = "RenYiDoctor";
	
	/**
	 * urlString is a complete URL here, not a path appended to the server base. The body is
	 * returned only for status 200. Any other status or any exception gives null.
	 */
	public static String jsonStrRequest(String urlString,String jsonParam){
		try{
			Log.v(TAG, urlString);// 请求参数不进日志：其中有身份证号、卡号等
			DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpost = new HttpPost(urlString);
	        BasicNameValuePair param = new BasicNameValuePair(PARAM, jsonParam);
	        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	        nvps.add(param);
	        UrlEncodedFormEntity uefEntity;
	        uefEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
	        httpost.setEntity(uefEntity);
	        HttpParams httpParams = httpClient.getParams();
	        HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT);
	        
	        HttpResponse response = httpClient.execute(httpost);
			if(response.getStatusLine().getStatusCode() == 200){
	            String returnString = getStringFromHttp(response.getEntity());
				Log.v(TAG, returnString);
				return returnString;
	        }
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
			Log.e("http","请求服务器超时！请稍后重试...");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * map的key作为参数名，value作为参数值，转为json后提交
	 * */
	public static String jsonStrRequest(String urlString, HashMap<String, Object> map){
		String jsonParam = JSONUtils.getJsonParam(map);
		try{
			Log.e(TAG, HttpServerApi.URL + urlString);
			Log.e(TAG, jsonParam);
			DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpost = new HttpPost(HttpServerApi.URL + urlString);
	        BasicNameValuePair param = new BasicNameValuePair(PARAM, jsonParam);
	        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	        nvps.add(param);
	        UrlEncodedFormEntity uefEntity;
	        uefEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
	        httpost.setEntity(uefEntity);
	        HttpParams httpParams = httpClient.getParams();
	        HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT);
	        
	        HttpResponse response = httpClient.execute(httpost);
			if(response.getStatusLine().getStatusCode() == 200){
	            String returnString = getStringFromHttp(response.getEntity());
				Log.e(TAG, returnString);
				return returnString;
	        }
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
			Log.e("http","请求服务器超时！请稍后重试...");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Like jsonStrRequest, but it sends 1002 to the handler on a connect timeout and 1003 on other
	 * I/O errors, when a handler is given. A refused connection and other failures only log. Every
	 * failure returns null.
	 */
	public static String httpPost(String urlString,String strJson,Handler mHandler){
		try{
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpost = new HttpPost(urlString);
	        Log.i(TAG, urlString);
	        Log.i(TAG, strJson);
	        BasicNameValuePair param = new BasicNameValuePair(PARAM, strJson);
	        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	        nvps.add(param);
	        UrlEncodedFormEntity uefEntity;
	        uefEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
	        httpost.setEntity(uefEntity);
	        HttpParams httpParams = httpClient.getParams();
	        HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT);
	        
	        HttpResponse response = httpClient.execute(httpost);
	        if(response.getStatusLine().getStatusCode() == 200){
	            String returnString = getStringFromHttp(response.getEntity());
	            Log.i(TAG, returnString);
	            return returnString;
	        }
		}catch(ClientProtocolException e){
			Log.i(TAG, e.getMessage());
		}catch(HttpHostConnectException e){
			Log.i(TAG, "服务器没启动");
		}catch(ConnectTimeoutException e){
			Log.i(TAG, "连接服务超时");
			if(mHandler != null){//防止服务器中断时，app无响应
				mHandler.sendEmptyMessage(1002);
			}
		}catch(IOException e){
			Log.i(TAG, "io");
			if(mHandler != null){
				mHandler.sendEmptyMessage(1003);
			}
		}catch(Exception e)
		{
		}
		return null;
	}
	
	/**
	 * Adds a second form field, "data", next to jsonParam, and accepts both 200 and 201 as
	 * success. Failure codes are 1001 for a refused connection, 1002 for a connect timeout and
	 * 1003 for other I/O errors. These are sent with no null check on the handler.
	 */
	public static String httpPost(String urlString,String strJson, String strData, Handler mHandler){
		try{
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpost = new HttpPost(urlString);
	        Log.i(TAG, urlString);
	        Log.i(TAG, strJson);
	        BasicNameValuePair param = new BasicNameValuePair(PARAM, strJson);
	        BasicNameValuePair dataParam = new BasicNameValuePair("data", strData);
	        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	        nvps.add(param);
	        nvps.add(dataParam);
	        UrlEncodedFormEntity uefEntity;
	        uefEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
	        httpost.setEntity(uefEntity);
	        HttpParams httpParams = httpClient.getParams();
	        HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT);
	        
	        HttpResponse response = httpClient.execute(httpost);
	        int serverCode = response.getStatusLine().getStatusCode();
	        if(serverCode == 200 || serverCode == 201){
	            String returnString = getStringFromHttp(response.getEntity());
	            Log.i(TAG, returnString);
	            return returnString;
	        }
		}catch(ClientProtocolException e){
			Log.i(TAG, e.getMessage());
		}catch(HttpHostConnectException e){
			Log.i(TAG, "服务器没启动");
			mHandler.sendEmptyMessage(1001);
		}catch(ConnectTimeoutException e){
			Log.i(TAG, "连接服务超时");
			mHandler.sendEmptyMessage(1002);
		}catch(IOException e){
			Log.i(TAG, "io");
			mHandler.sendEmptyMessage(1003);
		}catch(Exception e)
		{
		}
		return null;
	}
	
	/**
	 * Reads the entity with the platform default charset and joins lines with no separator, so
	 * line breaks in the body are dropped. A read error returns whatever was read before it.
	 */
	private static String getStringFromHttp(HttpEntity entity) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new InputStreamReader(entity.getContent()));
			while((line = reader.readLine()) != null){
				sb.append(line);
			}
		}catch(IllegalStateException e){
		}catch(IOException e){
		}
		return sb.toString();
	}
	
	/**
	 * Runs a plain GET on a new thread. On success it sends a Message with what = 0 and the body
	 * as obj. A bad URL or an I/O error sends nothing, so the handler never hears of failures. The
	 * connection is disconnected in every case.
	 */
	public static void getStringFromUrl(final String urlString,final Handler mHandler){
        new Thread() {
            @Override
            public void run() {
                URL url;
				HttpURLConnection conn = null;
				try {
					url = new URL(urlString);
					conn = (HttpURLConnection) url.openConnection();
					InputStream in = conn.getInputStream();
					BufferedReader rd = new BufferedReader(new InputStreamReader(in));
					StringBuffer stringBuffer = new StringBuffer();
					String readLine = null;
					while((readLine = rd.readLine()) != null){
						stringBuffer.append(readLine);
					}
					Message msg = new Message();
					msg.obj = stringBuffer.toString();
					msg.what = 0;
					mHandler.sendMessage(msg);
					System.out.println(stringBuffer.toString());
					Log.v(TAG, stringBuffer.toString());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
            }
        }.start();
    }
	
	//用get方式获取网页文本
		public static String getWebText(String path){
			// Returns an empty string, not null, for a non-200 status or a request error. The body
			// is decoded by EntityUtils.
			String result = "";
			HttpGet httpGet = new HttpGet(path);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(httpGet);
				if(response.getStatusLine().getStatusCode() == 200){
					result = EntityUtils.toString(response.getEntity());
					return result;
				} 
			} catch (ClientProtocolException e){
			} catch (IOException e) {
			}
			return result;
		}
}
