/*
 * Supplies the ImageLoader options used for one display call.
 */
package com.nd.up91.industry.util.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示方式, 交给 UniversalImageLoaderHelper.showImage 使用
 */
public interface ImageDisplayStrategy {

    DisplayImageOptions getDisplayImageOptions();
}
