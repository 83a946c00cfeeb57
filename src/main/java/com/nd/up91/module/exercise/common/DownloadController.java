/*
 * Start, pause and cancel controls for a download task; NO_CONTROLLER is an instance whose three
 * methods do nothing, for callers that need a controller without a task.
 */
package com.nd.up91.module.exercise.common;

import android.content.Context;

public interface DownloadController {

    /**
     * 开始任务
     */
    public void start(Context ctx);

    /**
     * 暂停任务
     */
    public void pause();

    /**
     * 取消任务;
     */
    public void cancel();

    /**
     * 不做任何控制的空实现
     */
    static DownloadController NO_CONTROLLER = new DownloadController() {

        @Override
        public void start(Context ctx) {
        }

        @Override
        public void pause() {
        }

        @Override
        public void cancel() {
        }
    };

}
