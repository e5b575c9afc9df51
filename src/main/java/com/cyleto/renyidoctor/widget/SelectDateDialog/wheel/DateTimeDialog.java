/*
 * Shows a dialog of year, month and day wheels, plus optional hour and minute wheels, and passes
 * the chosen values as strings to an OnWheelSelectedListener when confirm is pressed. The wheel
 * listeners share the dialog's fields: the data_* lists feed the adapters, the current* ints hold
 * the cursor, day holds the current month's length and the select* strings hold what is reported.
 * setDate, setShowTime and the text-size setters must run before the dialog is first shown, since
 * onCreate reads them once. Changing year or month rebuilds the month and day adapters so February
 * follows the leap-year rule.
 */
package com.cyleto.renyidoctor.widget.SelectDateDialog.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.adapters.CalendarWheelAdapter;
import com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.views.OnWheelChangedListener;
import com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.views.OnWheelScrollListener;
import com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class DateTimeDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Read only in onCreate; when false the hour and minute wheels are never filled.
	 */
	private boolean isShowTime = false; //是否显示时间

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minWheel;
	private TextView tv_wheel_title;
	private LinearLayout timell;

	private TextView btn_sure;
	private TextView btn_cancel;
	private Context mContext;
	private OnWheelSelectedListener onWheelSelectedListener;
	private String title;
	private CalendarWheelAdapter yearAdapter;
	private CalendarWheelAdapter monthAdapter;
	private CalendarWheelAdapter dayAdapter;
	private CalendarWheelAdapter hourAdapter;
	private CalendarWheelAdapter minAdapter;

	private int layoutRid = -1;  // 布局id
	private int itemRid = -1;    // wheel item 显示样式id

	/**
	 * Both values are overwritten by the constructor with pixel sizes of 40dp and 36dp, so only
	 * the setters called after construction change them again.
	 */
	private int currentTextSize = 30;  // 当前字体大小，像素为单位
	private int defaultTextSize = 26;  // 非选中字体大小，像素为单位

	/**
	 * 是否显示时间
	 * @param show
	 */
	public void setShowTime(boolean show){
		this.isShowTime = show;
	}
	/**
	 * 设置选中条目字体大小
	 * @param textsize
	 */
	public void setCurrentTextSize(int textsize){
		this.currentTextSize = textsize;
	}
	/**
	 * 设置未选中条目字体大小
	 * @param textsize
	 */
	public void setDefaultTextSize(int textsize){
		this.defaultTextSize = textsize;
	}

	/**
	 * layoutId must contain btn_sure, btn_cancel, wv_year, wv_month, wv_day, wv_hour, wv_min and
	 * timell; textId is the item layout handed to every adapter.
	 */
	public DateTimeDialog(Context context, int layoutId, int textId, OnWheelSelectedListener onWheelSelectedListener) {
		super(context, R.style.ShareDialog);
		this.mContext = context;
		this.layoutRid = layoutId;
		this.itemRid = textId;
		this.onWheelSelectedListener = onWheelSelectedListener;
		this.currentTextSize = CommonUtils.dip2px(context, 40);    // 当前字体大小
		this.defaultTextSize = CommonUtils.dip2px(context, 36);  // 非选中字体大小
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a layout the dialog only prints a stack trace and dismisses itself; the
		// exception exists just to produce that trace.
		if(layoutRid == -1){
			try {
				throw new Exception("WheelDialog--->contentView null!");
			} catch (Exception e) {
				e.printStackTrace();
				this.dismiss();
			}
		}else{
			setContentView(layoutRid);
			if (TextUtils.isEmpty(selectYear)) initData();	// 未经 setDate 预设时取今天
			// Besides logging, these calls to setYear and setMonth update the month and day fields
			// through their side effects.
			Log.e("setYear(currentYear)",data_year.size()+","+setYear(currentYear)+"");
			Log.e("setMonth(currentMonth)",""+setMonth(currentMonth));
			Log.e("currentDay-1",""+(currentDay-1));

			btn_sure = (TextView) findViewById(R.id.btn_sure);
			btn_cancel = (TextView) findViewById(R.id.btn_cancel);

			yearWheel = (WheelView) findViewById(R.id.wv_year);
			monthWheel = (WheelView) findViewById(R.id.wv_month);
			dayWheel = (WheelView) findViewById(R.id.wv_day);
			hourWheel = (WheelView) findViewById(R.id.wv_hour);
			minWheel = (WheelView) findViewById(R.id.wv_min);


			btn_sure.setOnClickListener(this);
			btn_cancel.setOnClickListener(this);

			// 初始化年
			initYears();
			// setYear maps the year to its row in the descending list: if this year is Y the list
			// starts at Y+30, so year Y-4 is row 34.
			yearAdapter = new CalendarWheelAdapter(mContext, data_year, itemRid, setYear(currentYear),currentTextSize,defaultTextSize);
			yearWheel.setViewAdapter(yearAdapter);
			yearWheel.setCurrentItem(setYear(currentYear));
			yearWheel.postInvalidate();

			// 初始化月
			initMonth(getMonth());
			// setMonth also runs calDays for currentYear, so day holds the selected month's length
			// before initDay below reads it.
			monthAdapter = new CalendarWheelAdapter(mContext, data_month,itemRid, setMonth(currentMonth),currentTextSize,defaultTextSize);
			monthWheel.setViewAdapter(monthAdapter);
			monthWheel.setCurrentItem(setMonth(currentMonth));

			// 初始化天
			Log.e("days", "" + day);
			initDay(day);
			// Day rows start at 1, so day 10 sits at index 9.
			dayAdapter = new CalendarWheelAdapter(mContext, data_day,itemRid, currentDay - 1,currentTextSize,defaultTextSize);
			dayWheel.setViewAdapter(dayAdapter);
			dayWheel.setCurrentItem(currentDay - 1);


			// 添加"年"监听
			OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					String currentText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
					selectYear = currentText;

					setTextviewSize(selectYear, data_year,yearAdapter);
					currentYear = Integer.parseInt(currentText);
					// Called for its side effect on the month field; the returned index is not
					// needed here.
					setYear(currentYear);

					// 年发生变化时，瞬间修改 数据源
					initMonth(month);    // 修改数据源
					// Building this adapter calls setMonth, which reruns calDays with the new
					// year, so it must come before initDay or day would keep February's length
					// from the old year.
					monthAdapter = new CalendarWheelAdapter(mContext, data_month,itemRid, setMonth(currentMonth),currentTextSize,defaultTextSize); // 重新设置条目字体大小
					monthWheel.setViewAdapter(monthAdapter);	// 重新加载adapter
					initDay(day);	// 闰年与否改变二月天数
					// The day wheel goes back to the first row because the previous row may not
					// exist in the new month, e.g. day 31 after switching to February.
					dayAdapter = new CalendarWheelAdapter(mContext, data_day, itemRid,0,currentTextSize,defaultTextSize);
					dayWheel.setViewAdapter(dayAdapter);
					dayWheel.setCurrentItem(0);
				}

			};
			// 添加"年"滚动结束监听
			OnWheelScrollListener scrollListener_year = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {}

				public void onScrollingFinished(WheelView wheel) {
					String currentText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
					setTextviewSize(currentText, data_year,yearAdapter);
				}
			};

			// 月
			OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
					selectMonth = currentText;

					setTextviewSize(selectMonth, data_month,monthAdapter);
					currentMonth = Integer.parseInt(currentText);
					setMonth(currentMonth);

					// setMonth above has already stored the new month's length in day.
					initDay(day);
					dayAdapter = new CalendarWheelAdapter(mContext, data_day, itemRid,0,currentTextSize,defaultTextSize);
					dayWheel.setViewAdapter(dayAdapter);	//重新设置adapter
					dayWheel.setCurrentItem(0);
				}

			};

			OnWheelScrollListener scrollListener_month = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
				}
				public void onScrollingFinished(WheelView wheel) {
					String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
					setTextviewSize(currentText, data_month, monthAdapter);
				}
			};

			OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
					setTextviewSize(currentText, data_day, dayAdapter);
					selectDay =  currentText;
				}
			};

			// 添加"号"滚动结束监听
			OnWheelScrollListener scrollListener_day = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
				}
				public void onScrollingFinished(WheelView wheel) {
					String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
					setTextviewSize(currentText, data_day, dayAdapter);
				}
			};

			// 添加监听
			yearWheel.addChangingListener(wheelListener_year);
			yearWheel.addScrollingListener(scrollListener_year);
			monthWheel.addChangingListener(wheelListener_month);
			monthWheel.addScrollingListener(scrollListener_month);
			dayWheel.addChangingListener(wheelListener_day);
			dayWheel.addScrollingListener(scrollListener_day);

			if(isShowTime){
				findViewById(R.id.timell).setVisibility(View.VISIBLE);
				// 时
				initHours();
				hourAdapter = new CalendarWheelAdapter(mContext, data_hour, itemRid,0,currentTextSize,defaultTextSize);
				hourWheel.setViewAdapter(hourAdapter);

				// 分
				initMins();
				minAdapter = new CalendarWheelAdapter(mContext, data_min, itemRid,0,currentTextSize,defaultTextSize);
				minWheel.setViewAdapter(minAdapter);

				// 添加监听
				// 时
				OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue, int newValue) {  // 此处由于条目为0--01,10,11,所以不可以使用item算，否则"01"->0
						// Row index equals the hour value, so newValue 7 gives "07" and 15 gives
						// "15".
						if(newValue < 10){
							selectHour = "0"+newValue;
						}else{
							selectHour = "" + newValue;
						}
						setTextviewSize(selectHour, data_hour,hourAdapter);
					}
				};

				// 添加"时"滚动结束监听
				OnWheelScrollListener scrollListener_hour = new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
					}
					public void onScrollingFinished(WheelView wheel) {
						String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
						setTextviewSize(currentText, data_hour, hourAdapter);
					}
				};

				OnWheelChangedListener wheelListener_min = new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue, int newValue) {	 // 此处由于条目为0--01,10,11,所以不可以使用item算，否则"01"->0
						if(newValue < 10){
							selectMin = "0"+newValue;
						}else{
							selectMin = "" + newValue;
						}
						setTextviewSize(selectMin, data_min,minAdapter);
					}
				};

				// 添加"分"滚动结束监听
				OnWheelScrollListener scrollListener_min = new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
					}
					public void onScrollingFinished(WheelView wheel) {
						String currentText = (String) minAdapter.getItemText(wheel.getCurrentItem());
						setTextviewSize(currentText, data_min, minAdapter);
					}
				};


				hourWheel.addChangingListener(wheelListener_hour);
				hourWheel.addScrollingListener(scrollListener_hour);
				minWheel.addChangingListener(wheelListener_min);
				minWheel.addScrollingListener(scrollListener_min);
			}
		}
	}

	/**
	 * 选中与未按中字体大小改变
	 * @param curriteItemText   选中条目
	 * @param dataSrc   数据源
	 * @param adapter   适配器
	 */
	private void setTextviewSize(String curriteItemText, ArrayList<String> dataSrc,
								 CalendarWheelAdapter adapter) {
		// Only the item views the adapter currently holds are resized, and matching is by exact
		// text, so in the month wheel "1" matches only the row labelled 1.
		ArrayList<View> arrayList = adapter.getTestViews();
		for (int i = 0; i < arrayList.size(); i++) {
			TextView textvew = (TextView) arrayList.get(i);
			if (curriteItemText.equals(textvew.getText().toString())) {
				// Sizes are in pixels, matching the dip2px conversion in the constructor; the
				// selected row also gets a single-pass marquee and becomes focusable.
				textvew.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
				textvew.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				textvew.setMarqueeRepeatLimit(1);
				textvew.setFocusable(true);

			} else {
				textvew.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			}
		}
	}

	//初始年、月、日、时、分
	private ArrayList<String> data_year = new ArrayList<>();
	private ArrayList<String> data_month = new ArrayList<>();
	private ArrayList<String> data_day = new ArrayList<>();
	private ArrayList<String> data_hour = new ArrayList<String>();
	private ArrayList<String> data_min = new ArrayList<String>();

	//初始日期
	private int currentYear = getYear(); // 当前年
	private int currentMonth = 1; //起始位置为数据第一位
	private int currentDay = 1;
	/**
	 * month holds the current month when the chosen year is this year and 12 otherwise; day holds
	 * the length of the month last passed to calDays.
	 */
	private int month, day;

	// 用于存放选中的年、月、日、时、分
	private String selectYear = "";
	private String selectMonth = "";
	private String selectDay = "";
	/**
	 * Hour and minute start as "00", which is what select reports when the time wheels are hidden
	 * or never moved.
	 */
	private String selectHour = "00";
	private String selectMin = "00";

	/**
	 * 初始化"年"
	 */
	private void initYears() {
		for(int i=getYear()+30;i>1950;i--){	 // 选择范围为当前年份+30年至1951年，倒序
			data_year.add(""+i);
		}
	}

	/**
	 * 初始化"月"
	 */
	private void initMonth(int months) {
		// The argument is ignored; the list always holds "1" to "12", and clearing first stops
		// repeated calls from the year listener from duplicating rows.
		data_month.clear();
		for (int i = 1; i <= 12; i++) {
			data_month.add("" + i);
		}
	}

	/**
	 * 初始化"日"
	 */
	private void initDay(int days) {
		// Rebuilt from scratch on each call; callers pass the day field computed by calDays.
		data_day.clear();
		for (int i = 1; i <= days; i++) {
			data_day.add("" + i);
		}
	}

	/**
	 * 获取当前年
	 * @return
	 */
	private int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 获取当前月
	 * @return
	 */
	public int getMonth() {
		// Calendar.MONTH counts from 0, hence the +1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 获取当前日
	 * @return
	 */
	public int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 初始化当前年、月、日
	 */
	public void initData(){
		setDate(getYear(), getMonth(), getDay());
	}


	//初始化 时和分
	public void initHours(){
		// Each row's text is its index padded to two digits, which the hour listener relies on
		// when it formats newValue.
		for (int i = 0; i <= 23; i++) {
			if(i < 10 ){
				data_hour.add("0"+i);
			}else{
				data_hour.add(""+i);
			}
		}
	}

	public void initMins(){
		for (int i = 0; i <= 59; i++) {
			if(i < 10 ){
				data_min.add("0"+i);
			}else{
				data_min.add(""+i);
			}
		}
	}

	/**
	 * 设置年、月、日
	 * @param year
	 * @param month
	 * @param day
     */
	public void setDate(int year, int month, int day) {

		// The select strings are unpadded, so setDate(y, 3, 5) reports "3" and "5" unless a wheel
		// is moved.
		selectYear = year+"";
		selectMonth = month+"";
		selectDay = day+"";

		currentYear = year;
		currentMonth = month;
		currentDay = day;

		if (year == getYear()) {
			this.month = getMonth();
		} else {
			this.month = 12;
		}

		// Stores the length of the given month in day, e.g. month 2 of a leap year gives 29.
		calDays(year, month);
	}

	/**
	 * 设置到数据源第x个
	 * @param year
	 * @return
     */
	public int setYear(int year) {
		// Returns the row of year in the list built by initYears; a year outside Y+30 down to 1951
		// yields the list size, one past the last row.
		int yearIndex = 0;
		if(year!=getYear()){
			this.month = 12;
		}else{
			this.month = getMonth();
		}
		for(int i=getYear()+30;i>1950;i--){	 // 从当前年份+30年倒序查找，下限1951年
			if (i == year) {
				return yearIndex;
			} else {
				yearIndex++;
			}
		}
		return yearIndex;
	}

	/**
	 * 设置到数据源第x个
	 * @param month
	 * @return
     */
	public int setMonth(int month) {
		// Returns month - 1 for 1 to 12 and 12 otherwise, after recomputing day for currentYear,
		// so callers must update currentYear first.
		int monthIndex = 0;
		calDays(currentYear, month);
		for (int i=1;i<13;i++) {
			if (month == i) {
				return monthIndex;
			} else {
				monthIndex++;
			}
		}
		return monthIndex;
	}


	/**
	 * 日算法
 	 */
	public void calDays(int year, int month) {

		boolean leayyear = false;
		// A year divisible by 4 is leap unless it is divisible by 100 but not by 400: 2000 gives
		// February 29 days, 1900 gives 28.
		if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			leayyear = true;
		} else {
			leayyear = false;
		}

		// Each pass of the loop applies the same switch, so day ends as the length of month; a
		// month outside 1 to 12 leaves day as it was.
		for (int i = 1; i <=12; i++) {
			switch (month) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					day = 31;
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					day = 30;
					break;
				case 2:
					if (leayyear) {
						day = 29;
					} else {
						day = 28;
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only the confirm button reports, and onWheelSelectedListener must be non-null then; the
		// cancel button and any other view just dismiss.
		if (view == btn_sure) {
			onWheelSelectedListener.select(selectYear, selectMonth, selectDay, selectHour, selectMin);
			dismiss();
		} else {
			dismiss();
		}
	}

	public interface OnWheelSelectedListener {
		void select(String selectYear, String selectMonth, String selectDay,
					String selectHour, String selectMin);
	}
}
