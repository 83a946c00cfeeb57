// Stand-in for the Umeng update SDK (com.umeng.update), not available: the callback of an update check.
// Statuses: 0 an update is offered (updateInfo holds it), 1 no update, 2 not on Wi-Fi while the check is
// limited to Wi-Fi, 4 a download is already running.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
