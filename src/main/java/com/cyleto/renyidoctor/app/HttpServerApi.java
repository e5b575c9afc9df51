/*
 * Wraps each server endpoint the doctor app calls in a static method that turns its arguments into
 * a JSON string and returns the server's reply as raw text. Every such method fills a HashMap and
 * passes it to getJsonParam, which nests it under "param" beside a "limit" map holding the current
 * user id. The method then appends an action name to a base address and sends the JSON through
 * HttpUtils. Any exception along that path is printed and the method returns null, so callers have
 * to check for null before parsing. setPhoto differs: it queues an asynchronous Volley image
 * request and returns nothing.
 */
package com.cyleto.renyidoctor.app;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Medichine;
import com.cyleto.renyidoctor.model.Register;
import com.cyleto.renyidoctor.utils.HttpUtils;
import com.cyleto.renyidoctor.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no instance state; every member is static, and the address and action fields are public
 * and non-final, so reassigning one (for example URL) changes the target of every later request
 * built from it.
 */
public class HttpServerApi {
	// url
	public static String URL = "http://203.0.113.10:8090/";
	/**
	 * Image server base with no trailing slash; whatever is appended to it (URL_IMAGESAVE here,
	 * the photoUrl argument in setPhoto) has to start with its own "/" for the result to be a
	 * proper path.
	 */
	public static String PICURL = "http://203.0.113.10:8091";
	public static String JCURL = "http://203.0.113.10:9090/";
	
	
	// Action constants
	public static String GET_LOGIN = "getLoginDoctor.action"; // 登录
	public static String GET_VERSION = "getVersion.action"; // 版本
	public static String SET_REG = "setRegisterDoctor.action"; // 注册
	public static String GET_QUESTIONLIST = "getQuestionList.action"; // 获取问题列表
	public static String DEAL_QUESTION = "dealQuestion.action"; //处理问题列表
	public static String SET_SERVICEFEE = "setServiceFee.action"; // 设置费用开关
	public static String GET_CLINICINFO = "getClinicInfo.action"; // 个人信息
	public static String URL_UPLOADPHOTO = "uploadPhoto.action"; //上传图片
	/**
	 * Unlike the other action names this one starts with "/", which pairs with PICURL lacking a
	 * trailing slash; imageSave joins the two into the image server base plus "/imageSave.action".
	 */
	public static String URL_IMAGESAVE = "/imageSave.action"; //上传图片
	public static String URL_GETAREALIST = "getAreaList.action"; //获取地区列表
	public static String URL_GETHOSPITALLIST = "getHospitalList.action"; //获取医院列表
	public static String URL_CLOSERECORD = "closeRecord.action"; //关闭记录
	public static String URL_GETRECORDSTATE = "getDoctorRecordState.action"; //获取订单状态
	public static String URL_GETDOCTORRECORDLIST = "getDoctorRecordList.action"; //获取问诊记录
	public static String URL_GETDOCTORRECORDDETAIL = "getDoctorRecordDetail.action"; //获取问诊记录详情
	public static String URL_GETFANS = "getFans.action"; //获取粉丝列表
	public static String URL_MODIFYPASSWORD = "modifyPassword.action"; //修改密码
	public static String URL_GETRECORDORDER = "getRecordOrder.action"; //获取订单
	public static String URL_GETCLINICDETAIL = "getClinicDetail.action"; //获取详细信息
	public static String URL_UPDATECLINICDETAIL = "updateClinicDetail.action"; //修改详细信息
	public static String URL_GETBANKCARD = "getBankCard.action"; //获取银行卡
	public static String URL_UPDATEBANKCARD = "updateBankCard.action"; //修改银行卡
	public static String URL_GETMEDICHINELIST = "getDoctorMedicineList.action"; // 获取药品列表接口
	public static String URL_QUERYMEDICINEKEYWORD = "queryMedicineKeyword.action"; //查询药品关键字 
	public static String URL_QUERYMEDICINE = "queryMedicine.action"; //查询药品
	public static String URL_SETFEEDBACKINFO = "setFeedbackInfo.action"; //上传意见反馈
	public static String URL_GETCREDURL = "getCredUrl.action"; //获取照片URL
	public static String URL_SETCREDURL = "setCredUrl.action"; //上传照片URL
	public static String URL_GETSETTLEMENT = "getSettlement.action"; //获取结算信息
	public static String URL_SUBMITSETTLEMENT = "submitSettlement.action"; //提交结算
	public static String URL_GETRECIPELLIST = "getRecipelList.action"; //获取模版列表
	public static String URL_NEWRECIPEL = "newRecipel.action"; //新建模版
	public static String URL_DELRECIPEL = "delRecipel.action"; //删除模版
	public static String URL_EDITRECIPEL = "editRecipel.action"; //编辑方剂
	/**
	 * Holds the same action string as URL_GETMEDICHINELIST, so either constant reaches one
	 * endpoint.
	 */
	public static String URL_ADDMEDICHINELIST = "getDoctorMedicineList.action"; //获取药品列表
	public static String URL_GETRECIPELDETAIL = "getRecipelDetail.action"; //获取方剂详情
	public static String URL_GETRECIPELTYPE = "getRecipelType.action"; //获取方剂类型
	public static String URL_GETRECIPELTEMPLETDETAIL = "RecipelTempletDetail.action"; //获取方剂模版详情
	public static String URL_QUERYDOCTORMEDICINE = "queryDoctorMedicine.action"; //查询医师药品
	public static String URL_GETRECIPELUSAGE = "getRecipelUsage.action"; //获取煎服法
	public static String URL_GETRECIPELMEDICINEUSAGE = "getRecipelMedicineUsage.action"; //获取药品用法
	public static String URL_GETMANAGECLINIC = "getManageClinic.action"; //获取诊所首页信息
	public static String URL_GETUSERPATIENT = "getUserPatientByChatQQ.action";
	public static String URL_UPDATEUSERPATIENT = "updateUserPatient.action";
	public static String URL_GETJCFLLIST = "getJcflList.action"; //获取检查分类列表
	public static String URL_GETJCXMLIST = "getJcxmlist.action"; //获取检查项目列表
	public static String URL_QUERYDICTIONARY = "queryDictionary.action"; //查询字典
	public static String GETHANDLEPATIENTSTATISTICS = "getHandlePatientStatistics.action"; //完成预约和未完成预约统计
	public static String GETUNHANDLEPATIENTLIST = "getUnHandlePatientList.action";
	public static String GETHANDLEPATIENTLIST = "getHandlePatientList.action";
	public static String GETDOCTORFEESTATISTICSLIST = "getDoctorFeeStatisticsList.action"; //我的分成统计
	public static String GETDOCTORRECORDSTATISTICSLIST = "getDoctorRecordStatisticsList.action";
	public static String URL_GETRECIPELZS = "getRecipelZS.action";
	public static String URL_SENDSMS = "sendSMS.action";
	public static String GET_TELPW = "getTelPw.action";
	public static String URL_GETJCLIST = "getJCList.action";
	public static String URL_GETTJLIST = "getTJList.action";
	
	
	
	
	/**
	 * 将HashMap转化为JSON字符串
	 * @param paramsMap
	 * @return
	 */
	public static String getJsonParam(HashMap<String,Object> paramsMap){
		// Builds the outer map sent with every JSON request; for getDoctorRecordList(2, 20) it
		// holds limit -> {uid=<id>} and param -> {page=2, pageSize=20}, and since both are
		// HashMaps the key order in the serialised text is not fixed.
		HashMap<String,Object> limitParam = new HashMap<String,Object>();
		// The id is read from the "user_id" preference first; a missing key also yields "" here,
		// so both an absent and an empty stored value fall through to the in-memory user object.
		String uid = MyApplication.mSpf.getString("user_id", "");
		// Each caller runs this method inside its own try block, so an exception thrown by this
		// fallback lookup ends with that caller returning null, just like a network failure.
		if("".equals(uid)) {
			uid = MyApplication.user.getUid();
		}
		// The uid is added on every call, including calls whose param map is empty (getFans,
		// getClinicInfo and others); callers cannot put anything else into "limit".
		limitParam.put("uid", uid);
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("limit", limitParam);
		// The caller's map is stored by reference; it is serialised right below, before the caller
		// gets control back, so later edits to it do not affect the request.
		params.put("param", paramsMap);
		
		return JSONUtils.toJson(params);
	}
	
	/**
	 * 获取APP当前版本
	 * @return
	 */
	public static String getVersion() {
		// Stays null unless jsonStrRequest returns a value; any exception in the try leaves it
		// null, which is then what the caller receives. The same pattern repeats in every request
		// method below.
		String reVl = null;
		// 1.获取字符串json
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// APP类型
		paramsMap.put("type", 2);
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(paramsMap); // json
			url = URL + GET_VERSION;
			// The printed "?jsonParam=" form is only console output; the request itself hands url
			// and jsonParam to HttpUtils as separate arguments.
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 登录
	 * @param telephone
	 * @param password
	 * @return
	 */
	public static String getLogin(String telephone, String password) {
		// Credentials travel inside "param", while getJsonParam still attaches whatever uid the
		// preference or in-memory user holds at this moment.
		String reVl = null;
		// 1.获取字符串json
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("telephone", telephone);
		paramsMap.put("password", password);
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(paramsMap); // json
			url = URL + GET_LOGIN;
			// Only the URL is printed here, unlike most methods, so the JSON holding the password
			// does not reach the console.
			System.out.println("url-->" + url);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 注册
	 * @param register
	 * @return
	 */
	public static String setRegisterDoctor(Register register) {
		// Copies fourteen Register fields one to one into the param map; a getter that returns
		// null still adds its key, and how such keys appear in the JSON is up to JSONUtils.
		String reVl = null;
		// 1.获取字符串json
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// These reads run before the try block, so passing a null register throws
		// NullPointerException to the caller instead of returning null.
		paramsMap.put("telephone", register.getTelephone());
		paramsMap.put("password", register.getPassword());
		paramsMap.put("userName", register.getUserName());
		paramsMap.put("refereeQQ", register.getRefereeQQ());
		paramsMap.put("hospitalID", register.getHospitalID());
		paramsMap.put("technicalID", register.getTechnicalID());
		paramsMap.put("departmentID", register.getDepartmentID());
		paramsMap.put("speciality", register.getSpeciality());
		paramsMap.put("photoUrl", register.getPhotoUrl());
		// The four credential URL keys are the same ones setCredUrl sends, so registration and a
		// later update use one naming.
		paramsMap.put("creFirstUrl", register.getCreFirstUrl());
		paramsMap.put("creSecondUrl", register.getCreSecondUrl());
		paramsMap.put("carFrontUrl", register.getCarFrontUrl());
		paramsMap.put("carBackUrl", register.getCarBackUrl());
		paramsMap.put("sex", register.getSex());
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(paramsMap); // json
			url = URL + SET_REG;
			// Like getLogin, prints only the URL and keeps the body with the password out of the
			// console.
			System.out.println("url-->" + url);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	
	/**
	 * 获取问题列表
	 * @param departmentID
	 * @return
	 */
	public static String getQuestionList(String departmentID) {
		String reVl = null;
		// 1.获取字符串json
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// departmentID is forwarded as a String with no check; an empty or null value is sent as
		// given.
		paramsMap.put("departmentID", departmentID);
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(paramsMap); // json
			url = URL + GET_QUESTIONLIST;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 处理问题列表
	 * @param id
	 * @return
	 */
	public static String dealQuestion(String id) {
		String reVl = null;
		// 1.获取字符串json
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// The id is sent unchanged under "id"; this method adds nothing else to the body apart
		// from the uid getJsonParam puts in "limit".
		paramsMap.put("id", id);
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(paramsMap); // json
			url = URL + DEAL_QUESTION;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 上传图片
	 * @return
	 */
	public static String uploadPhoto(String suffix, String imgData, Handler mHandler) {
		// The JSON here only describes the image; the image itself goes as imgData in the same
		// HttpUtils.httpPost call, together with the Handler, which this class passes through
		// without using.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("suffix", suffix);
		// userType is put as the String "2" here, whereas modifyPassword puts it as the int 2, so
		// the JSON can carry the same key with different types.
		params.put("userType", "2");
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params);
			// Unlike imageSave, this posts to the main server address, not PICURL, and uses
			// httpPost rather than jsonStrRequest.
			url = URL + URL_UPLOADPHOTO;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.httpPost(url, jsonParam, imgData, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 保存图片到图片服务器
	 * @return
	 */
	public static String imageSave(String suffix, String imgData, Handler mHandler) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends only the file suffix and no userType; otherwise it builds the same request shape
		// as uploadPhoto, but against the image server.
		params.put("suffix", suffix);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params);
			url = PICURL + URL_IMAGESAVE;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.httpPost(url, jsonParam, imgData, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 设置语言、图文、电话的开关
	 * @param imageTextFee
	 * @param iTSwitch
	 * @param telephoneFee
	 * @param tHSwitch
	 * @param type
	 * @return
	 */
	public static String setServiceFee(int imageTextFee, int iTSwitch, int telephoneFee, int tHSwitch, int type) {
		// All five values are plain ints put without any range check, so whatever fees and switch
		// values the caller passes reach the server unchanged.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("imageTextFee", imageTextFee);
		params.put("iTSwitch", iTSwitch);
		params.put("telephoneFee", telephoneFee);
		params.put("tHSwitch", tHSwitch);
		params.put("type", type);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + SET_SERVICEFEE;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取个人信息
	 * @return
	 */
	public static String getClinicInfo() {
		// The param map stays empty, so the only caller-specific value in the body is the uid that
		// getJsonParam adds.
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + GET_CLINICINFO;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 设置头像
	 */
	public static void setPhoto(final ImageView photo,String photoUrl) {
		// The full address is PICURL with photoUrl appended as-is; Volley decodes the reply scaled
		// down to fit within 320 by 480 pixels in ARGB_8888.
		ImageRequest request = new ImageRequest(PICURL + photoUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				// The view and the shared MyApplication.mBitmap are updated together; when several
				// loads run, whichever succeeds last leaves its bitmap in mBitmap.
				photo.setImageBitmap(response);
				MyApplication.mBitmap = response;
			}
		}, 320, 480, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only the view falls back to the default drawable; mBitmap keeps
				// whatever it held before.
				photo.setImageResource(R.drawable.default_photo);
			}
		});
		// The method returns as soon as the request is queued; the view changes later, when one of
		// the two listeners runs, and the listeners hold the ImageView until then.
		MyApplication.requestQueue.add(request);
	}
	
	/**
	 * 获取地区信息
	 * @return
	 */
	public static String getAreaList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The area name comes from the "currentCity" preference; with nothing stored, the default
		// city string given here is sent.
		String areaName = MyApplication.mSpf.getString("currentCity", "广州");
		params.put("areaName", areaName);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETAREALIST;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取对应区域的医院信息
	 * @param areaID
	 * @return
	 */
	public static String getHospitalList(String areaID) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// areaID is forwarded as a String; this method adds nothing else to the body.
		params.put("areaID", areaID);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETHOSPITALLIST;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 关闭记录
	 * @param doctorQQ
	 * @return
	 */
	public static String closeRecord(String doctorQQ, String patientQQ) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends the same doctorQQ and patientQQ pair as getRecordState, so a caller can query and
		// close with identical arguments.
		params.put("doctorQQ", doctorQQ);
		params.put("patientQQ", patientQQ);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_CLOSERECORD;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取订单有效状态
	 * @return
	 */
	public static String getRecordState(String doctorQQ, String patientQQ) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the two QQ values go into "param"; the doctor's own uid still travels separately in
		// "limit".
		params.put("doctorQQ", doctorQQ);
		params.put("patientQQ", patientQQ);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETRECORDSTATE;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取病例记录
	 * @return
	 */
	public static String getDoctorRecordList(int page, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// page and pageSize are forwarded untouched; which page number counts as the first is
		// decided by the server, not here.
		params.put("page", page);
		params.put("pageSize", pageSize);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETDOCTORRECORDLIST;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取问诊记录详情
	 * @param orderID
	 * @return
	 */
	public static String getDoctorRecordDetail(String orderID, int page, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Pages through the entries of one order: orderID picks the order, page and pageSize pick
		// the slice, e.g. page 1 with pageSize 20 asks for the first twenty.
		params.put("orderID", orderID);
		params.put("page", page);
		params.put("pageSize", pageSize);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETDOCTORRECORDDETAIL;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取粉丝列表
	 * @return
	 */
	public static String getFans() {
		// Sends an empty param map; the fan list is chosen only by the uid in "limit".
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETFANS;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 修改密码
	 * @param telephone
	 * @param password
	 * @return
	 */
	public static String modifyPassword(String telephone, String password) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("telephone", telephone);
		params.put("password", password);
		// userType goes as the int 2 here, not the String "2" used by uploadPhoto and
		// setFeedbackInfo.
		params.put("userType", 2);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_MODIFYPASSWORD;
			// Prints only the URL, so the new password in the body does not reach the console.
			System.out.println("url-->" + url);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取订单
	 * @return
	 */
	public static String getRecordOrder() {
		// Empty param map, like getClinicDetail and getBankCard; the uid in "limit" is the only
		// input.
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETRECORDORDER;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取详细信息
	 * @return
	 */
	public static String getClinicDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETCLINICDETAIL;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 更新详细信息
	 * @param detailID
	 * @param sign
	 * @param speciality
	 * @param education
	 * @param award
	 * @return
	 */
	public static String updateClinicDetail(int detailID, String sign, String speciality, String education, String award) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Every field is put on each call, including ones the caller leaves null; detailID goes as
		// an int, the rest as Strings.
		params.put("detailID", detailID);
		params.put("sign", sign);
		params.put("speciality", speciality);
		params.put("education", education);
		params.put("award", award);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_UPDATECLINICDETAIL;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取银行卡信息
	 * @return
	 */
	public static String getBankCard() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETBANKCARD;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 更新银行卡信息
	 * @param name
	 * @param idCard
	 * @param bankCard
	 * @param bank
	 * @return
	 */
	public static String updateBankCard(String name, String idCard, String bankCard, String bank) {
		// The four bank and identity values go into "param" unchanged; none is validated or masked
		// here.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("idCard", idCard);
		params.put("bankCard", bankCard);
		params.put("bank", bank);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_UPDATEBANKCARD;
			System.out.println("url-->" + url); // 姓名、身份证号和卡号不进日志
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}

	/**
	 * Shortcut for the paged overload that passes 0 for both page and pageSize.
	 */
	public static String getMedicineList(String type) {
		return getMedicineList(type, 0, 0);
	}

	/**
	 * 分页获取药品列表；page 为 0 时取全部
	 */
	public static String getMedicineList(String type, int page, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The argument named type is sent under the key "typeID", not "type".
		params.put("typeID", type);
		params.put("page", page);
		params.put("pageSize", pageSize);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETMEDICHINELIST;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 查询医师药品
	 * @param keyword
	 * @return
	 */
	public static String queryDoctorMedicine(String keyword) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends "keyword" like queryMedicineKeyword, but to a different action, so the same word
		// can yield different replies from the two methods.
		params.put("keyword", keyword);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_QUERYDOCTORMEDICINE;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 查询药品关键字
	 * @param keyword
	 * @return
	 */
	public static String queryMedicineKeyword(String keyword) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_QUERYMEDICINEKEYWORD;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 查询药品
	 * @param queryID
	 * @return
	 */
	public static String queryMedicine(String queryID) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Takes a queryID rather than free text; the value is sent as a String under "queryID".
		params.put("queryID", queryID);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_QUERYMEDICINE;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 上传意见反馈
	 * @param telephone
	 * @param imgUrl
	 * @param message
	 * @return
	 */
	public static String setFeedbackInfo(String telephone, String imgUrl, String message) {
		// imgUrl is only a string in the JSON; no image data is posted here, unlike uploadPhoto,
		// which sends imgData with its request.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("telephone", telephone);
		params.put("imgUrl", imgUrl);
		// userType is the String "2" here as well, matching uploadPhoto.
		params.put("userType", "2");
		params.put("message", message);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_SETFEEDBACKINFO;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取照片URL
	 * @return
	 */
	public static String getCredUrl() {
		// Empty param map; the reply for the current user is chosen by the uid in "limit".
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETCREDURL;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 上传照片URL
	 * @param creFirstUrl
	 * @param creSecondUrl
	 * @param carFrontUrl
	 * @param carBackUrl
	 * @return
	 */
	public static String setCredUrl(String creFirstUrl, String creSecondUrl, String carFrontUrl, String carBackUrl) {
		// The four URLs are sent as given, null or not, under the same keys setRegisterDoctor
		// uses.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("creFirstUrl", creFirstUrl);
		params.put("creSecondUrl", creSecondUrl);
		params.put("carFrontUrl", carFrontUrl);
		params.put("carBackUrl", carBackUrl);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_SETCREDURL;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取结算信息
	 * @return
	 */
	public static String getSettlement() {
		// Empty param map, so the uid in "limit" alone decides whose settlement data comes back.
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETSETTLEMENT;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 提交结算
	 * @return
	 */
	public static String submitSettlement() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("money", 0);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_SUBMITSETTLEMENT;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取模版列表
	 * @return
	 */
	public static String getRecipelList() {
		// Empty param map; the template list is selected only through the uid in "limit".
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETRECIPELLIST;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * The medicine list goes into the map as an ArrayList of Medichine objects, so the JSON for
	 * each entry is whatever JSONUtils produces for that type.
	 */
	public static String newRecipel(String name, String advice, int quantity, int usage, int type, int jz, ArrayList<Medichine> medicine) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("advice", advice);
		params.put("quantity", quantity);
		params.put("usage", usage);
		params.put("type", type);
		params.put("jz", jz);
		params.put("medicine", medicine);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_NEWRECIPEL;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * Sends the same keys as newRecipel plus "recipelID", which names the entry being edited.
	 */
	public static String editRecipel(String recipelID, String name, String advice, int quantity, int usage, int type, int jz, ArrayList<Medichine> medicine) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("recipelID", recipelID);
		params.put("name", name);
		params.put("advice", advice);
		params.put("quantity", quantity);
		params.put("usage", usage);
		params.put("type", type);
		params.put("jz", jz);
		params.put("medicine", medicine);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_EDITRECIPEL;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * The parameter recipelId is sent under the key "recipelID", the same key editRecipel and
	 * getRecipelDetail use.
	 */
	public static String delRecipel(String recipelId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("recipelID", recipelId);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_DELRECIPEL;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * Only the recipelID goes into "param"; the reply text is returned unparsed.
	 */
	public static String getRecipelDetail(String recipelId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("recipelID", recipelId);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETRECIPELDETAIL;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * Empty param map; the returned list is not tied to any argument.
	 */
	public static String getRecipelType() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETRECIPELTYPE;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * Sends the template identifier under the plain key "id", not "recipelID" as the other methods
	 * on this data do.
	 */
	public static String getTempletDetail(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETRECIPELTEMPLETDETAIL;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * Empty param map, like getRecipelZS and getRecipelType.
	 */
	public static String getRecipelUsage() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETRECIPELUSAGE;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * Empty param map; the reply is returned as raw text for the caller to parse.
	 */
	public static String getRecipelZS() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETRECIPELZS;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * type is sent as an int; the same key name carries a String in getMedicineList's caller
	 * argument but an int here.
	 */
	public static String getRecipelMedicineUsage(int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETRECIPELMEDICINEUSAGE;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * Empty param map; the uid in "limit" is the only input.
	 */
	public static String getManageClinic() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETMANAGECLINIC;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 医师端：未完成预约和完成预约统计
	 * @param uid
	 * @return
	 */
	public static String getHandlePatientStatistics(String uid) {
		// Puts uid into "param" as well, independent of the uid getJsonParam adds to "limit";
		// passing another doctor's id makes the two differ, e.g. "limit" holds the stored id while
		// "param" holds the argument.
		String reVl = null;
		// 1.获取字符串json
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", uid);
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(paramsMap); // json
			url = URL + GETHANDLEPATIENTSTATISTICS;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * Filters only by type, with no time range, unlike getHandlePatientList which adds startTime
	 * and endTime.
	 */
	public static String getUnHandlePatientList(int type) {
		String reVl = null;
		// 1.获取字符串json
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("type", type);
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(paramsMap); // json
			url = URL + GETUNHANDLEPATIENTLIST;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * Paging is fixed at page 1 with pageSize 1000, so one call asks for at most the first 1000
	 * rows; a range holding 1200 records would leave 200 unrequested.
	 */
	public static String getDoctorFeeStatisticsList(String startTime, String endTime) {
		String reVl = null;
		// 1.获取字符串json
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("startTime", startTime);
		paramsMap.put("endTime", endTime);
		// These two values are hard-coded; the method has no parameters to change them.
		paramsMap.put("page", 1);
		paramsMap.put("pageSize", 1000);
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(paramsMap); // json
			url = URL + GETDOCTORFEESTATISTICSLIST;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * Uses the same fixed page 1 and pageSize 1000 as getDoctorFeeStatisticsList, so the same
	 * 1000-row ceiling per call applies.
	 */
	public static String getDoctorRecordStatisticsList(String startTime, String endTime) {
		String reVl = null;
		// 1.获取字符串json
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("startTime", startTime);
		paramsMap.put("endTime", endTime);
		paramsMap.put("page", 1);
		paramsMap.put("pageSize", 1000);
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(paramsMap); // json
			url = URL + GETDOCTORRECORDSTATISTICSLIST;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取预约列表
	 * @param startTime
	 * @param endTime
	 * @param type
	 * @return
	 */
	public static String getHandlePatientList(String startTime, String endTime, int type) {
		String reVl = null;
		// 1.获取字符串json
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// Sends the same "type" key as getUnHandlePatientList plus the two time strings, which are
		// forwarded unchanged; their format is set by the caller.
		paramsMap.put("type", type);
		paramsMap.put("startTime", startTime);
		paramsMap.put("endTime", endTime);
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(paramsMap); // json
			url = URL + GETHANDLEPATIENTLIST;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 发送短信
	 * @return
	 */
	public static String sendSMS(String tel, String text, String taskName) {
		// Posts the number, message text and task name to the main server's SMS action; this
		// method itself sends no SMS from the device.
		String reVl = null;
		// 1.获取字符串json
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("tel", tel);
		paramsMap.put("text", text);
		paramsMap.put("taskName", taskName);
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(paramsMap); // json
			url = URL + URL_SENDSMS;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取用户名密码
	 * @param tel
	 * @return
	 */
	public static String getTelPw(String tel) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		// Sends "type" as the int 2, the same key and value getVersion uses.
		params.put("type", 2);
		params.put("telephone", tel);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + GET_TELPW;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取图像列表
	 * @param blid
	 * @return
	 */
	public static String getTJList(String blid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		// The identifier goes under "blid", while getJCList uses "blh"; the two keys are not
		// interchangeable.
		params.put("blid", blid);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETTJLIST;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
	/**
	 * 获取检查列表
	 * @param blh
	 * @return
	 */
	public static String getJCList(String blh) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		// Sends only "blh"; like every method here, the reply is returned as raw text or null on
		// an exception.
		params.put("blh", blh);
		
		String reVl = null;
		String jsonParam = "";
		String url;
		try {
			jsonParam = HttpServerApi.getJsonParam(params); // json
			url = URL + URL_GETJCLIST;
			System.out.println("url-->" + url + "?jsonParam=" + jsonParam);
			reVl = HttpUtils.jsonStrRequest(url, jsonParam); // 处理网络请求并返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reVl;
	}
	
}
