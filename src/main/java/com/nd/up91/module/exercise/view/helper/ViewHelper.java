/*
 * Static helpers for screen metrics, for turning second counts into minute and second text, and
 * for printing scores with the 分 suffix.
 */
package com.nd.up91.module.exercise.view.helper;

import android.graphics.Rect;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ViewHelper {
	
	private ViewHelper() {
		
	}
	
	/**
	 * 获取真实的显示内容高度
	 */
	public static int getRealDisplayHeight(Window window) {
		Rect rect = new Rect();
		View view = window.getDecorView();
		// The visible display frame leaves out areas covered by system windows such as the status
		// bar or an open soft keyboard.
		view.getWindowVisibleDisplayFrame(rect);
		return rect.height();
	}
	
	/**
	 * 为试卷设置时间显示
	 * 使用默认的spanner显示
	 */
	public static void setTimeForPaper(TextView view, int second) {
		setTimeForPaper(view, second, true);
	}
	
	/**
	 * 为试卷设置时间显示
	 * @param useSpan 是否使用span做特殊显示
	 */
	public static void setTimeForPaper(TextView view, int second, boolean useSpan) {
		int min = second / 60;
		int snd = second % 60;
		StringBuilder builder = new StringBuilder();
		// Holds start and end pairs; e.g. 125 seconds builds "2分5秒" with pairs 0,1 and 2,3,
		// enlarging the digits 2 and 5 by 1.5 times.
		List<Integer> spans = new ArrayList<>();
		if(min > 0) {
			builder.append(min).append(snd == 0 ? "分钟" : "分");
			spans.add(0);
			spans.add(builder.length() - 1);
		}
		
		// Seconds are shown when non-zero or when there are no whole minutes, so 0 becomes "0秒"
		// and 120 becomes "2分钟" with no seconds part.
		if(snd > 0 || min == 0) {
			int st = builder.length();
			builder.append(snd).append("秒");
			spans.add(st);
			spans.add(builder.length() - 1);
		}
		
		if(useSpan) {
			Spannable span = new Spannable.Factory().newSpannable(builder.toString());
			for(int i = 0; i < spans.size(); i+=2) {
				span.setSpan(new RelativeSizeSpan(1.5f), spans.get(i), spans.get(i+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			view.setText(span);
		}else {
			view.setText(builder.toString());
		}
	}
	
	/**
	 * 生成时间段的字符串
	 */
	public static String genTimeString(int second) {
		int min = second / 60;
		int snd = second % 60;
		StringBuilder builder = new StringBuilder();
		if(min > 0) {
			builder.append(min).append(snd == 0 ? "分钟" : "分");
		}
		
		if(snd > 0 || min == 0) {
			builder.append(snd).append("秒");
		}
		if(builder.length() == 0) {
			return "0秒";
		}
		return builder.toString();
	}
	
	/**
	 * 生成分数的字符串
	 */
	public static String genScoreString(float score) {
		// Whole scores print without decimals; otherwise the text is cut to one digit after the
		// point without rounding, e.g. 85.5 gives "85.5分" and 85.25 gives "85.2分".
		int fix = (int)score;
		String text = String.valueOf(fix);
		if(fix != score) {
			text = String.valueOf(score).substring(0, text.length() + 2);
		}
		return text + "分";
	}
}
