/*
 * States that MediaStateManager tracks, starting in PlayStatePrepare and moving as engine events
 * arrive.
 */
package com.nd.hy.media.core.engine.model;

/**
 * 播放状态。
 */
public enum PlayState {
    PlayStatePrepare,
    PlayStateLoading,
    PlayStatePlaying,
    PlayStatePause,
    PlayStateFinish
}
