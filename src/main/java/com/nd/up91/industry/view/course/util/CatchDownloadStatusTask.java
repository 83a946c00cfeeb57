/*
 * Refreshes the cached download progress on a background pool. For each stored download info
 * entry, it asks the download helper for downloaded bytes, total bytes and state. It turns these
 * into a StudyResDownloadStatus and writes it back through the writer under the entry's course,
 * type and resource ids. After the loop it posts ON_CATALOG_STATUS_CHANGED so that listeners can
 * redraw. The reader and writer are taken separately, so a single provider can serve as both.
 */
package com.nd.up91.industry.view.course.util;

import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.downloadcenter.provider.DownloadBytesAndStatusWapper;
import com.nd.up91.industry.base.AppThreadPools;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.view.course.status.ResourceStatusReader;
import com.nd.up91.industry.view.course.status.ResourceStatusWriter;
import com.nd.up91.industry.view.download.DownloaderOperationHelper;
import com.nd.up91.industry.view.study.util.StudyResDownloadStatus;

import java.util.Collection;

public class CatchDownloadStatusTask extends SafeAsyncTask{

    private  final ResourceStatusReader reader;
    private  final ResourceStatusWriter writer;

    public CatchDownloadStatusTask(ResourceStatusReader reader, ResourceStatusWriter writer) {
        super(AppThreadPools.BACKGROUND_OPERATION_POOLS);
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    public Object call() throws Exception {

        Collection<DownloadInfo> data = reader.getDownloadInfoCollection();
        for (DownloadInfo entry : data) {

            DownloadBytesAndStatusWapper downloadBytesAndStatusWapper = DownloaderOperationHelper.getBytesAndStatus(entry);
            // Entries the helper returns no data for are skipped, so their previously cached
            // status stays as it was.
            if (downloadBytesAndStatusWapper != null) {
                final long downBytes = downloadBytesAndStatusWapper.getDownloadBytes();
                final long totalBytes = downloadBytesAndStatusWapper.getTotalBytes();
                final int status = downloadBytesAndStatusWapper.getDownloadStatus();

                StudyResDownloadStatus downloadStatus = new StudyResDownloadStatus();
                downloadStatus.setState(StudyResDownloadStatus.stateOf(status));
                downloadStatus.setSize(totalBytes);
                // The percentage is computed in long arithmetic and then cast: 512 of 2048 bytes
                // gives 51200 / 2048 = 25. A total of 0 gives 0 instead of dividing by zero.
                downloadStatus.setPer(totalBytes==0 ? 0 : (int)(downBytes*100 / totalBytes));
                writer.putDownloadStatus(entry.getCourseId(), entry.getResourceType(), entry.getResourceId(), downloadStatus);

            }
        }
        // Posted once after the whole loop, even when no entry was updated or the collection was
        // empty.
        EventBus.postEvent(CourseStudyEvents.ON_CATALOG_STATUS_CHANGED);
        return null;
    }
}
