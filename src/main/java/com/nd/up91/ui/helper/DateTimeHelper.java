/*
 * Formats and parses dates as strings in a few fixed patterns. Current-time methods take the clock
 * through Calendar and build a new SimpleDateFormat per call, while the Date and String converters
 * share two static formats, day-with-time and day-only, using the default time zone and locale.
 */
package com.nd.up91.ui.helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class DateTimeHelper {
	private static final DateFormat	DEFOREDF	        = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private static final DateFormat DEFOREDFDAY = new SimpleDateFormat("yyyy-MM-dd");
	
	/**获取当前时间
	 * @param dateformat
	 * @return
	 */
	public static String getDateTimeString(DateFormat dateformat)
	{
		// Calendar.getInstance holds the current moment, so this formats the time now with the
		// caller's format.
		Calendar c = Calendar.getInstance();
		Date date = new Date(c.getTimeInMillis());

		return dateformat.format(date);
	}
	
	public static String getDateTimeString()
	{
		Calendar c = Calendar.getInstance();
		Date date = new Date(c.getTimeInMillis());

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}
	
	public static String getDateString()
	{
		Calendar c = Calendar.getInstance();
		Date date = new Date(c.getTimeInMillis());

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		String s=df.format(date);
		return s;
	}

	public static String getTimeString()
	{
		Calendar c = Calendar.getInstance();
		Date date = new Date(c.getTimeInMillis());

		DateFormat df = new SimpleDateFormat("HH:mm:ss");
		return df.format(date);
	}
	public static String getTimeHourMinString()
	{
		Calendar c = Calendar.getInstance();
		Date date = new Date(c.getTimeInMillis());

		DateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(date);
	}
	/**
	 * 日期时间转字符串
	 * @param date
	 * @return
	 */
	public static String getDateTimeString(Date date) {
		// A null date yields an empty string instead of an exception.
		return (date == null || date.equals("")) ? "" : DEFOREDF.format(date);
	}
	/**
	 * 日期转字符串
	 * @param date
	 * @return
	 */
	public static String getDateString(Date date)
	{
		return (date == null || date.equals("")) ? "" : DEFOREDFDAY.format(date);
	}

	/**
	 * 字符串转为日期时间
	 * @param date
	 * @return
	 * @throws ParseException 
	 */
	public static Date getStringDateTime(String date) throws ParseException {
		// Null or empty input gives null; text that does not match the full pattern throws
		// ParseException, so a day-only string fails here but parses with getStringDate.
		return (date == null || date.equals("")) ? null : DEFOREDF.parse(date);
	}
	/**
	 * 字符串转为日期
	 * @param date
	 * @return
	 * @throws ParseException 
	 */
	public static Date getStringDate(String date) throws ParseException {
		return (date == null || date.equals("")) ? null : DEFOREDFDAY.parse(date);
	}
	
	/**
	 * Builds a compact timestamp with an underscore between date and time, with no spaces or
	 * colons, so it fits in file names.
	 */
	public static String getFileData(){
		
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		
		return dateFormat.format(date);
	}
}
