// Stand-in for the Umeng update SDK (com.umeng.update), not available: the callbacks of an update download,
// all on the main thread. OnDownloadEnd gets result 1 and the file's path on success, 0 and null on failure.
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
