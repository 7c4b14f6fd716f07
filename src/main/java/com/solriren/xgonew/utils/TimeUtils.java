/*
 * Date helpers for weekday names, yyyy-MM-dd formatting and the today/yesterday labels, plus a
 * second way to build the time check string. Unlike GetHttpData, which encodes a fresh server
 * time, handlerSeft encodes the local clock corrected by the difference stored through
 * PreferenceUtils. Both use the same encoding steps, so the same time gives the same string.
 */
package com.solriren.xgonew.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 
 * @ClassName: TimeUtils
 * @Description: 时间工具类
 */
public class TimeUtils {
	
	public static String getWeek(String Stringtime){
		// strToDate returns null for text that does not match yyyy-MM-dd, and setTime(null) then
		// throws NullPointerException.
		Date date=strToDate(Stringtime);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// "EEEE" gives the full weekday name in the device's default locale.
		SimpleDateFormat f=new SimpleDateFormat("EEEE");
		String week = f.format(c.getTime());
	  return week;
	}
	/*根据传递时间戳获取星期*/
	public static String getWeekStr(String ss){
	    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
	    // The input is in seconds and is multiplied by 1000 for milliseconds; a non-numeric string
	    // throws NumberFormatException.
	    cal.setTimeInMillis(Long.valueOf(ss)*1000);  //时间戳转换成时间类型
	    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is why "1" maps to 星期日 in
	    // the chain below.
	    String sd = String.valueOf(cal.get(Calendar.DAY_OF_WEEK)); 
	    if(sd.equals("1")){
            sd="星期日";
        }else if(sd.equals("2")){
            sd="星期一";
        }else if(sd.equals("3")){
            sd="星期二";
        }else if(sd.equals("4")){
            sd="星期三";
        }else if(sd.equals("5")){
            sd="星期四";
        }else if(sd.equals("6")){
            sd="星期五";
        }else if(sd.equals("7")){
            sd="星期六";
        }
	    return sd;
	}
	
	//String类型 //指定模式的时间格式  
	public static Date strToDate(String strDate) {  
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
	     ParsePosition pos = new ParsePosition(0);  
	    // Parsing with a ParsePosition returns null instead of throwing on failure, and any text
	    // after the yyyy-MM-dd part is ignored.
	    Date strtodate = formatter.parse(strDate, pos);  
	    return strtodate;  
	}  

	public static String getCurrent(){
		Date now = new Date();  
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
		String currentime = dateFormat.format( now );  
		return currentime;
	}
	//获取昨天的时间
	private static String getBeforeData(){
		Date dNow = new Date();   //当前时间
		Date dBefore =new Date();
		Calendar calendar = Calendar.getInstance(); //得到日历
		calendar.setTime(dNow);//把当前时间赋给日历
		calendar.add(Calendar.DAY_OF_MONTH, -1);  //设置为前一天
		dBefore = calendar.getTime();   //得到前一天的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //设置时间格式
		String defaultStartDate = sdf.format(dBefore);    //格式化前一天
		return defaultStartDate;
	}
	/*比较日期变更"今日推荐  昨日推荐”*/
	public static String  compareData(String newtime){
		// newtime must be non-null and in yyyy-MM-dd form to match; any other date is returned
		// unchanged.
		if(newtime.equals(getCurrent())){
                newtime ="今日推荐";
		}else if(newtime.equals(getBeforeData())){
			newtime="昨日推荐";
		}
		return newtime;
	}
	/*服务器时间处理*/
	public static String handlerSeft(Context context){
		String finalTime = getDefference(context);//得到gmt
		String enCode = enCode(finalTime, "YOUR_APP_KEY");
		return enCode;
	}
    /*计算差异*/
	public static String getDefference(Context context){
		long clentTime = (System.currentTimeMillis() - 28800000L)/1000L;  // 获取本地时间
		long differTime=PreferenceUtils.getDifferenceTime(context);
		// Local seconds plus the stored difference: local 1000 and difference 30 give 1030. If no
		// difference was stored, the result is the local value alone.
		long finaltime=clentTime+differTime;
		return finaltime + "";
	}
	
	/**
	 * 加密算法
	 */
	@SuppressLint("DefaultLocale") private static String enCode(String finalTime, String AppKey){
		String code1 = MD5.md5(AppKey + finalTime);
		// Throws StringIndexOutOfBoundsException when finalTime is shorter than two characters;
		// "1234567890" yields "34567890".
		String code2 = finalTime.substring(2,finalTime.length());

		String code3 = MD5.md5(code1 + code2);
		String code4 = code3 + finalTime;
		// The same steps as GetHttpData.enCode, so the two produce identical strings for the same
		// time and key.
		String encode = Base64.encode(code4.getBytes());
		return encode;
	}
}
