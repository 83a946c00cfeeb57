/*
 * Supplies one ImageView page per URL to a ViewPager. The page count comes from the list size.
 * Each page is built and attached when the pager asks for it, and its image is loaded
 * asynchronously through the shared ImageLoader. When the pager destroys a page, its pending load
 * is cancelled before the view is detached.
 */
package com.nd.up91.module.reader.imgreader;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片阅读的分页适配器: 每页一张图片, 按地址异步加载, 完整显示在页面中。
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<String> mImageUrls;

    public ImagePagerAdapter(Context context, List<String> imageUrls) {
        mContext = context;
        mImageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so instantiateItem is never asked for a position and
        // never reads the list.
        return mImageUrls == null ? 0 : mImageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(mImageUrls.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView) object;
        // Cancelling first stops a pending load from writing into a view that is no longer on
        // screen.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        container.removeView(imageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity comparison pairs
        // them.
        return view == object;
    }
}
