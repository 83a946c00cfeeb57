// Stand-in for the LibVLC video renderer (org.videolan.libvlc): the video-output callback that the
// renderer calls once it knows the frame size of the opened media.
package org.videolan.libvlc;

public interface IVideoPlayer {

    void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
}
