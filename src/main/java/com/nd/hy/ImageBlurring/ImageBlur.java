package com.nd.hy.ImageBlurring;

import android.graphics.Bitmap;

/**
 *   图片模糊化工具
 *   blurIntArray 传入int数据集合 ， 调整int数组集合       
 *   blurBitMap 传入Bitmap对象
 *   radius 可变化参数数值越大图片越模糊
 */
public class ImageBlur {
	
	static{
			// Loaded once when the class initialises; a missing library fails at that point.
			System.loadLibrary("JNI_ImageBlur");
	}
	 /**
	  * pix is expected to hold w times h pixels.
	  */
	 public static native void blurIntArray(int[] pix, int w, int h, int radius) ;
	 public static native void blurBitMap(Bitmap bmp, int radius);
	
	
}
