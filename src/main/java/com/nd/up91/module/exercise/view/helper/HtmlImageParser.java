/*
 * Supplies images for HTML rendered through android.text.Html into a TextView. getDrawable returns
 * a URLDrawableProxy right away and fills it either at once from a static bitmap cache or later,
 * when ImageLoader finishes loading. After a bitmap is set, resizeContainer schedules a delayed
 * redraw and relayout so the image shows at its new size. The TextView is held weakly, and each
 * callback checks it is still alive before using it.
 */
package com.nd.up91.module.exercise.view.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HtmlImageParser implements Html.ImageGetter {
	private final WeakReference<TextView> mContainerRef;
    
    private final int mLimitWidth;

    /**
     * Static, so bitmaps keyed by image source are shared by all instances and kept for the life
     * of the process.
     */
    private static Map<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
    
    public HtmlImageParser(final TextView container, final int limitWidth) {
        mContainerRef = new WeakReference<TextView>(container);
        mLimitWidth = limitWidth;
    }
    
    @Override
    public Drawable getDrawable(final String source) {
        URLDrawableProxy drawable = null;
        final TextView tv = mContainerRef.get();
        if (tv == null) {
            return null;
        }else {
        	drawable = new URLDrawableProxy();
        }
        // A cache hit fills the proxy before it is returned, so the image is already in place when
        // the text is built.
        Bitmap bitmap = bitmapMap.get(source);
        if(bitmap != null) {
        	TextView container = mContainerRef.get();
            if (container != null && bitmap != null) {
                drawable.setBitmapResource(container.getContext(), bitmap, mLimitWidth);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                resizeContainer(drawable);
            }
            return drawable;
        }
        final URLDrawableProxy proxy = drawable;
        // On a cache miss the still-empty proxy is returned now and filled in this callback.
        ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                Log.d("HtmlImageParser.onLoadingComplete", imageUri);
                
                // Cached under the requested source rather than imageUri, matching the lookup key
                // above.
                bitmapMap.put(source, loadedImage);
                TextView container = mContainerRef.get();
                if (container != null && loadedImage != null) {
                    proxy.setBitmapResource(container.getContext(), loadedImage, mLimitWidth);
                    // Bounds come from the proxy's size after the bitmap is set; without bounds a
                    // drawable draws at zero size.
                    proxy.setBounds(0, 0, proxy.getIntrinsicWidth(), proxy.getIntrinsicHeight());

                    resizeContainer(proxy);
                }
            }
            
        });
        
        return drawable;
    }
    
    /**
     * 延迟刷新控件，使加载后的图片得以显示
     */
    private void resizeContainer(Drawable d) {
        TextView container = mContainerRef.get();
        if (container != null) {
            // Posted to the TextView, so the resize runs on its UI thread after a 200 ms delay.
            container.postDelayed(new Runnable() {

                @Override
                public void run() {
                    doResize();
                }
                
            }, 200);
        }
    }
    private void doResize() {
        TextView container = mContainerRef.get();
        if (container != null) {
            container.invalidate();

            if (Build.VERSION.SDK_INT >= 14) {
            	container.setMaxHeight(9999 * 10);
            } else {  
	            container.setEllipsize(null);// 设置永远展开  
            }  
            ViewParent pr = container.getParent();  
            if (null != pr) {  
	            // 请求父控件重新布局  
	            pr.requestLayout();  
            }  
            container.invalidate();
        }
    }

}
