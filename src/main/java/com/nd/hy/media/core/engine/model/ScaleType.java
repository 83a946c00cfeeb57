/*
 * Scale modes passed to IMediaEngine.setScale and returned by getScale.
 */
package com.nd.hy.media.core.engine.model;

/**
 * 影像缩放方式。
 */
public enum ScaleType {
    FitOriginal,
    FitFill,
    Fit16_9,
    Fit4_3
}
