/*
 * Formats training dates and elapsed times for display in TextViews. compareDay counts
 * calendar-day differences in the default time zone. showLastDate turns that count into a "days
 * left", tomorrow, today or ended message, coloring the day figure with spans. showPastDate and
 * getPastDate classify a time gap with the private PastTimeType enum: getType stores the start
 * time and the gap on the constant it returns, and getPastDateStr, called next on that constant,
 * builds the text from them.
 */
package com.nd.up91.industry.view.train;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.nd.up91.core.base.App;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.p88.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TrainViewUtil {
	
	private TrainViewUtil() {
	}
	/**
	 * 计算两个日期相差的天数
	 */
	public static int compareDay(Date date,Date currDate ){
		// Milliseconds per day, 86,400,000, which still fits in an int.
		int dayMilisec=1000 * 60 * 60 * 24;
		// Whole days since the epoch in the default time zone, so the day boundary is local
		// midnight.
		TimeZone tz=TimeZone.getDefault();
		int d1=(int)((date.getTime()+tz.getOffset(date.getTime()))/dayMilisec);
		int d2=(int)((currDate.getTime()+tz.getOffset(currDate.getTime()))/dayMilisec);
		// Whole local days are compared, so 23:00 on one day and 01:00 the next give 1 although
		// only two hours apart. A later date gives a positive result.
		return d1-d2;
	}

	/**
	 * 检查是否还"距离开课"不足这么多天数
	 * @param date
	 * @param currDate
	 * @param targetDays
	 * 
	 * @return true 代表天数相差不足，false代表 天数大于等于指定天数
	 */
	public static boolean isShorterThanTargetDays(Date date, Date currDate, int targetDays) {
		// Unlike compareDay this uses raw elapsed time, and the cast truncates toward zero. 2.9
		// days becomes 2, so with targetDays 3 the result is true. A date less than a day in the
		// past also gives 0.
		long milliseconds = date.getTime() - currDate.getTime();
		int diffDays = (int) (milliseconds / (1000 * 60 * 60 * 24L));
		return diffDays < targetDays;
		
	}
	/**
	 * Sentinel for "no span color"; any other dayColor is used as a color resource id.
	 */
	public static final int DAY_COLOR_NORMAL = 0;
	public static final int IMAGE_LEVEL_UNCOMPLETED = 1;//未完成
	public static final int IMAGE_LEVEL_COMPLETED = 2;//完成
	public static final int IMAGE_LEVEL_NO_PASS = 3;//完成但未通过
	public static final int IMAGE_LEVEL_PASS = 4;//通过
	
	/**
	 * 显示“开课时间”
	 * @param curDate 当前时间
	 * @param lastDate 开课时间
	 * @param dayColor 天字和数字的颜色，如果传入DAY_COLOR_NORMAL，则以默认的颜色显示
	 * 
	 */
	public static void showLastDate(TextView tvLastDate,Date curDate,Date lastDate,int dayColor){
		// A positive count means lastDate falls on a later local day than curDate.
		int days = compareDay(lastDate, curDate);
		showLastDate(tvLastDate, days, dayColor);
	}
	private static final int MAX_LAST_DATE = 100;
	public static void showLastDate(TextView tvLastDate,int days,int dayColor){
		// Only counts above 1 get the formatted message; 1, 0 and negative counts pick fixed
		// strings below.
		if(days > 1){
			boolean isLongTime = days > MAX_LAST_DATE;
			// Counts above 100 show as "100+", so the figure is at most four characters.
			String sDays = isLongTime ? "100+" : String.valueOf(days);
			Context context = tvLastDate.getContext();
			String content = context.getString(R.string.train_last_date,sDays);
			Spannable builder = new Spannable.Factory().newSpannable(content);
			// The span offsets assume the day figure starts at index 5 of the formatted string.
			// For 42, endColorIndex becomes 2 + 5 = 7 and indexes 5 to 7 are colored. For "100+"
			// it becomes 3 + 5 = 8, and the second span below adds indexes 8 to 9.
			int endColorIndex =  isLongTime ? sDays.length() - 1 : sDays.length(); 
			
			//色号5开始，分别绘制天数数字和天字部分
			endColorIndex += 5;//偏移
			if(dayColor != DAY_COLOR_NORMAL ){
				builder.setSpan(new ForegroundColorSpan(App.getApplication().getResources().getColor(dayColor)),5, endColorIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if(isLongTime && dayColor != DAY_COLOR_NORMAL ){
				builder.setSpan(new ForegroundColorSpan(App.getApplication().getResources().getColor(dayColor)),endColorIndex,endColorIndex+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tvLastDate.setText(builder);
		}else if( days == 1){
			tvLastDate.setText(R.string.train_end_tomorrom);
		}else if(days == 0 ){
			tvLastDate.setText(R.string.train_end_today);
		}else{ //已经结束
			tvLastDate.setText(R.string.train_has_end);
		}
	}

	/**
	 * 显示已过去的时间，例如“今天”，“2小时前”，xxxx-xx-xx
	 * @param curTime
	 * @param pastTIme
	 */
	public static void showPastDate(TextView tv, Date curTime, Date pastTIme) {
		// -1 selects the per-type default colors in the overload below.
		showPastDate(tv, curTime, pastTIme, -1);
	}
	
	/**
	 * 显示已过去的时间，例如“今天”，“2小时前”，xxxx-xx-xx
	 * p.s.不同时间范围的颜色
	 * @param curTime
	 * @param pastTIme
	 * @param color 文字颜色
	 */
	public static void showPastDate(TextView tv, Date curTime, Date pastTIme,int color) {
		// getType receives curTime as from and pastTIme as to.
		PastTimeType type = PastTimeType.DEFAULT.getType(curTime, pastTIme);
		tv.setText(type.getPastDateStr());
		
		if(color == -1){
			// DEFAULT has no case, and getType never returns it, so each returned type sets a
			// color here.
			switch (type) {
				case BASIC:
					tv.setTextColor(tv.getResources().getColor(com.nd.up91.ui.R.color.gray_99));
					break;
				case TODAY:
					tv.setTextColor(tv.getResources().getColor(com.nd.up91.ui.R.color.font_statistics_green));
					break;
				case HOUR:
					tv.setTextColor(tv.getResources().getColor(com.nd.up91.ui.R.color.font_statistics_green));
					break;
				case MINUTE:
					tv.setTextColor(tv.getResources().getColor(com.nd.up91.ui.R.color.font_statistics_blue));
					break;
				case JUSTNOW:
					tv.setTextColor(tv.getResources().getColor(com.nd.up91.ui.R.color.font_statistics_blue));
					break;				
			}
		}else{
			// Any color other than -1 is used as a color resource id.
			tv.setTextColor(tv.getResources().getColor(color));
		}
	}
	
	/**
	 * 返回字符串显示
	 * @param curTime
	 * @param pastTIme
	 */
	public static String getPastDate(Date curTime, Date pastTIme) {
		PastTimeType type = PastTimeType.DEFAULT.getType(curTime, pastTIme);
		return type.getPastDateStr();
	}
	
	/**
	 * 表示时间类型
	 * DEFAULT 默认，不可用
	 * BASIC "xxxx-xx-xx"
	 * TODAY "今天"
	 * HOUR"x小时前"
	 * MINUTE"x分钟前"
	 * JUSTNOW"刚刚"
	 *
	 */
	private enum PastTimeType{
		DEFAULT,BASIC,TODAY,HOUR,MINUTE,JUSTNOW;
		
		static final int _MINUTES =  60 * 1000;// 60 seconds * 1000 milliseconds
		static final int _HOUR = 60 * _MINUTES;
		static final int _DAY = 24 * _HOUR;
		/**
		 * These fields are stored per enum constant. Each getType call overwrites the values that
		 * a later getPastDateStr on that constant reads.
		 */
		private long milliseconds;
		private Date from ;
		
		public PastTimeType getType(Date from ,Date to){			
			
			this.from = from;
			// The gap is to minus from. A negative gap is clamped to 0 and therefore classifies as
			// JUSTNOW.
			milliseconds = (to.getTime() - from.getTime());

			if (milliseconds < 0) {
				milliseconds = 0;
			}

			PastTimeType type = null;
			// within 1 day
			if (milliseconds < _DAY 
					&&(to.getYear() != from.getYear() 
					|| to.getMonth() != from.getMonth()
					|| to.getDate() == from.getDate())) {
				if (milliseconds >= _HOUR) {
					// more than 12 hours ago
					if(milliseconds/_HOUR > 12){
						type = TODAY;
					}
					else{
						type = HOUR;
					}
				} else {
					// after _minutesDiff minutes
					if (milliseconds >= _MINUTES) {
						type = MINUTE;
					}
					// in 1 minutes
					else {
						type = JUSTNOW;
					}
				}
			} else {
				type = BASIC;
			}
			// The state is written on the chosen constant, not on the constant that getType was
			// called on.
			type.from = from;
			type.milliseconds = milliseconds;
			return type;
		}
		
		public String getPastDateStr(){
			String strDisplay =  "";
			switch(this){
			  case  BASIC:    
					// BASIC formats from, the first argument of getType, as year-month-day.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					strDisplay = formatter.format(from);
				    break;  
			  case  TODAY:         
				    strDisplay = IndustryEduApp.getApplication().getString(R.string.past_date_today);
				    break;  
			  case  HOUR:
				    // Hours and minutes are floored by integer division, so 119 minutes shows as 1
				    // hour.
				    strDisplay = String.format(IndustryEduApp.getApplication().getString(R.string.past_date_hour), String.valueOf(milliseconds/_HOUR));
				    break;  
			  case  MINUTE:  
				    strDisplay = String.format(IndustryEduApp.getApplication().getString(R.string.past_date_minutes_outter), String.valueOf(milliseconds/_MINUTES));
				    break;
			  case JUSTNOW:
				    strDisplay = IndustryEduApp.getApplication().getString(R.string.past_date_minutes_inner);
				    break;
			}
			return strDisplay;
		}
	}
}
