/*
 * Screen layout choice: video alone, or video beside a document.
 */
package com.nd.hy.screen.common;

/**
 * 屏幕布局：只显示视频，或视频与文档同屏。
 */
public enum ShowMode {
    VIDEO,
    MIXUP
}
