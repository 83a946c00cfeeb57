/*
 * String event names shared by the study screens for EventBus posts. Within this package,
 * ResourceOpenExecutor posts OPEN_EXERCISE_MINI with a Bundle and OPEN_VIDEO with a MediaData.
 */
package com.nd.up91.industry.view.study.util;

public class StudyCourseEvent {
    /**
     * 最新学习的学习资源
     */
    public static final String START_LAST_RECORD = "startLastRecord";

    /**
     * 打开PDF
     */
    public static final String OPEN_PDF = "studyCourseOpenPDF";

    /**
     * 打开视频
     */
    public static final String OPEN_VIDEO = "studyCourseOpenVideo";

    /**
     * Opens the mini reader; the Bundle holds the reader info under ReaderModule.PDF_TAG, plus
     * "Uri" for the file path and "courseId".
     */
    public static final String OPEN_READER_MINI_PLAYER = "studyCourseOpenReaderMini";


    public static final String NOTIFY_LIST_CHANGED = "studyCourseNotifyListChanged";

    /**
     * 下载
     */
    public static final String CLICK_DOWNLOAD_RESOURCE = "studyCourseClickDownload";

    public static final String DOWNLOAD_STATUS_CHANGED = "studyCourseDownloadStatusChanged";

    /**
     * 资源加载
     */
    public static final String LOAD_RESOURCE_STATUS = "studyCourseLoadResStatus";


    /**
     * 下载资源的图片
     */
    public static final String DOWNLOAD_RESOURCE_IMG = "downalodCourseImg";

    /**
     * 拉去课程信息
     */
    public static final String SHOW_COURSE_INFO = "studyCourseInfoShow";

    /**
     * 通过Event打开测试
     */
    public static final String OPEN_EXERCISE_MINI = "studyExerciseMini";

}
