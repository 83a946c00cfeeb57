/*
 * Picks one of three image size variants by the screen's shorter side. It rewrites image URLs so
 * their query string becomes the chosen variant's suffix. getInstance falls back to HDPI until
 * init has run.
 */
package com.nd.up91.industry.view.helper;

import android.content.Context;
import android.text.TextUtils;

import com.nd.up91.core.util.device.AndroidUtil;

public enum ImageSizeType {
	MDPI(1, 320, "?m300"),
	HDPI(2, 480, "?m420"),
	XHDPI(3, 640, "?m600");
	
	private int width;
	private String size;
	private int imgSizeType;
	
	private ImageSizeType(int imgSizeType, int width, String size){
		this.imgSizeType = imgSizeType;
		this.width = width;
		this.size = size;
	}
	
	
	private static ImageSizeType instance;
	public static void init(Context ctx){
		int[] dimen = AndroidUtil.getScreenDimention(ctx);
		int width = Math.min(dimen[0], dimen[1]);
		
		ImageSizeType[] types = ImageSizeType.values();
		int reduce = Integer.MAX_VALUE;
		ImageSizeType instance = HDPI;
		// The loop walks from the largest type down and replaces the match only when a type is
		// strictly closer, so ties go to the larger type. A 400 px width is 80 from both MDPI and
		// HDPI, and HDPI wins.
		for(int i= types.length - 1; i>=0; i--){
			int r = Math.abs(width - types[i].width);
			if(r < reduce){
				reduce = r;
				instance = types[i];
			}
		}
		ImageSizeType.instance = instance;
	}
	
	public static ImageSizeType getInstance(){
		if(instance == null){
			instance = HDPI;
		}
		return instance;
	}
	
	public static String convertImageUrl(String url){
		if(!TextUtils.isEmpty(url)){
			// Everything from the last '?' is dropped only when it is past index 0. Under HDPI,
			// "a.jpg?x" becomes "a.jpg?m420".
			int index = url.lastIndexOf("?");
			if(index > 0){
				url = url.substring(0, index);
			}
			url = url + getInstance().size;
		}
		return url;
	}

	public int getImgSizeType() {
		return imgSizeType;
	}

	public int getWidth() {
		return width;
	}

	public String getSize() {
		return size;
	}

}
