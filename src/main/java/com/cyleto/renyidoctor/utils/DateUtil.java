/*
 * Date and time helpers. The static methods parse a time string into epoch milliseconds or format
 * milliseconds and durations as text. An instance, built with a Context and a Calendar taken at
 * construction, makes label-first string arrays of years, months, days, hours, minutes and
 * seconds, presumably for picker columns. Each array method also keeps its last result in a
 * matching field.
 */
package com.cyleto.renyidoctor.utils;

import android.content.Context;

import com.cyleto.renyidoctor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	private Calendar calendar;
	private Context context;
    private String[] years;
    private String[] months;
    private String[] days;
	private String[] hours;
	private String[] mins;
	private String[] second;
    public static long getTimeMillis(String time) {
        return getTimeMillis(time, "yyyy-MM-dd HH:mm:ss");
    }
    /**
     * Returns 0 when time is null, empty or fails to parse with the given pattern. Otherwise it
     * returns the parsed instant in the default time zone as epoch milliseconds.
     */
    public static long getTimeMillis(String time, String format) {
        long millionSeconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(format);// 定义格式，不显示毫秒
        Date date = null;
        if (time != null) {
            try {
                if (!"".equals(time)) {
                    date = sdf.parse(time);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    millionSeconds = c.getTimeInMillis();
                    return millionSeconds;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return millionSeconds;
    }
	public DateUtil(Context context){
		this.context = context;
		this.calendar = Calendar.getInstance();
	}
	
   /**
    * Parses "yyyy-MM-dd HH:mm:ss". If parsing fails, date stays null and setTime receives null.
    */
   public Calendar getCalendarFromString(String time){
	   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 定义格式，不显示毫秒
       Date date = null;
	try {
		date = sdf.parse(time);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	Calendar c = Calendar.getInstance();
       c.setTime(date);
	return c;
   }
	/**
	 * Gives the year label, then length+1 years ending at the current year. For example, length 2
	 * in year Y gives [label, Y-2, Y-1, Y].
	 */
	public String[] getAgoYear(int length) {

        int year = calendar.get(Calendar.YEAR) - length;
        years = new String[length + 2];
        years[0] = context.getString(R.string.year);
        for (int i = 1; i < years.length; i++) {
            years[i] = (i - 1 + year) + "";
        }
        return years;
    }
	
	public String[] getMonth(){
        // The maximum month index is 11, because Calendar months count from 0. The array size 11+2
        // = 13 therefore holds the label plus "1" to "12".
        int month = calendar.getActualMaximum(Calendar.MONTH);
        months = new String[month+2];
        months[0] = context.getString(R.string.month);
        for(int i=1;i<months.length;i++){
        	months[i] = i+"";
        }
		return months; 
	}
	
    /**
     * Gives the label plus "1" to day. For example, day 31 gives 32 entries, which is why the
     * array uses day + 1 rather than + 2 as the hour method does.
     */
    public String[] getDay(int day){
        days = new String[day + 1];
        days[0] = context.getString(R.string.day);
        for(int i=1;i<days.length;i++){
        	days[i] = i+"";
        }
        return days;
    }
	
	public String[] getHour(int maxHour){
		// Holds the label, then "0" to maxHour; 23 gives 0 to 23. getMins and getSecond follow the
		// same rule, so 59 gives 0 to 59.
		hours = new String[maxHour + 2]; 
		hours[0] = context.getString(R.string.hour);
		for(int j=1; j< hours.length;j++){
			hours[j] = (j-1) +"";
		}
		return hours;
	}
	
	public String[] getMins(int maxMinute){
		mins = new String[maxMinute + 2];
		mins[0] = context.getString(R.string.minute);
		for(int k=1;k<mins.length;k++){
			mins[k] = (k-1) +"";
		}
		return mins;
	}
	
	public String[] getSecond(int maxSecond){
		second = new String[maxSecond + 2];
		second[0] = context.getString(R.string.second);
		for(int k=1;k<second.length;k++){
			second[k] = (k-1) +"";
		}
		return second;
	}

	/*
     * 将秒数转换为 X天 HH:mm:ss 格式
     * */
    public static String intConvertDateString(String time) {
        int s=0;
        String sResult="";
        try{
            s = Integer.parseInt(time);
        }
        catch (Exception e){}
        if(s/(3600*24)>0){
            sResult=(s/(3600*24)+"天 ");
            s=s%(3600*24);
        }
        if(s/3600%24>=0){
            if(s/3600%24<10){
                sResult+="0"+s / 3600%24 + ":";
            }else{
                sResult+=s / 3600%24 + ":";
            }
        }
        if(s / 60%60>=0){
            if(s / 60%60<10){
                sResult+="0"+s / 60%60 + ":";
            }else{
                sResult+=s / 60%60 + ":";
            }
        }
        if(s % 60>=0){
            if(s % 60<10){
                sResult+="0"+s % 60;
            }else{
                sResult+=s % 60 + "";
            }
        }
        if(sResult.equals("") ) {
            sResult="0秒";
        }
        return sResult;
    }
    /*
     * 显示日期格式
     * */
    public static String getStandardTime(long startTime){
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日HH时mm分");
        java.util.Date date = new java.util.Date(startTime);
        dateFormat.format(date);
        return dateFormat.format(date);
    }
    /**
     * 按pattern格式返回dateTime代表的时间字符串
     *
     * @param dateTime new Date().getTime()
     * @return string当前时间
     */
    public static String getFormatedDateTime(String pattern, long dateTime) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);

        // dateTime is epoch milliseconds, formatted in the default time zone with the caller's
        // pattern.
        return sDateFormat.format(new java.util.Date(0 + dateTime));
    }

    public static String getcurYMDHMS() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdfYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdfYYYYMMDD.format(cal.getTime());
    }
    public static String getcurYMD() {
        Calendar cal = Calendar.getInstance();
        // Digits are not SimpleDateFormat pattern letters, so "00:00:00" is copied literally. The
        // result is today's date at midnight, as text.
        SimpleDateFormat sdfYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US);
        return sdfYYYYMMDD.format(cal.getTime());
    }
}
