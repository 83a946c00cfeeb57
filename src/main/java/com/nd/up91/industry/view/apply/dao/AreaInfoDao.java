/*
 * Keeps a local copy of the province, city and district list in a content provider table. It
 * downloads the list from the server only when the server's version differs from the version saved
 * in shared preferences, or when the table is empty. cacheAreaData runs cacheAreaDataSync on a
 * background task. The sync method asks for the version, then fetches the full list, replaces
 * every row and records the version. loadAll reads the rows back in the order they were inserted.
 */
package com.nd.up91.industry.view.apply.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

import com.nd.up91.core.base.App;
import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBAreaInfo;
import com.nd.up91.industry.view.apply.model.AreaInfoSvr;
import com.nd.up91.industry.view.apply.operation.CheckAreaInfoDataVersionOperation;
import com.nd.up91.industry.view.apply.operation.GetAreaInfoOperation;
import com.nd.up91.industry.view.apply.result.AreaInfoResult;
import com.nd.up91.industry.view.apply.result.AreaInfoVersionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据的本地缓存(dBAreaInfo)。服务端数据版本变化或本地为空时重新下载整表。
 */
public class AreaInfoDao {

    /**
     * Preferences file that holds the version number of the cached rows under KEY_VERSION.
     */
    private static final String PREF_NAME = "area_info";
    private static final String KEY_VERSION = "version";

    /**
     * 后台检查版本并在需要时更新缓存(登录成功后调用)
     */
    public void cacheAreaData() {
        // cacheAreaData returns nothing, so its caller sees neither the row count nor a failure;
        // errors only reach onException, which logs them.
        new SafeAsyncTask<Integer>() {
            @Override
            public Integer call() throws Exception {
                return cacheAreaDataSync();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                Ln.e(e, "cache area data failed");
            }
        }.execute();
    }

    /**
     * 在当前线程检查版本并在需要时下载整表, 返回写入的条数(未更新为 0)
     */
    public int cacheAreaDataSync() throws Exception {
        Context context = App.getApplication();
        Bundle versionBundle = new CheckAreaInfoDataVersionOperation()
                .execute(context, CheckAreaInfoDataVersionOperation.createRequest());
        // A missing bundle or result falls back to version 0, and that value is still compared and
        // later stored like any other.
        AreaInfoVersionResult versionResult = versionBundle == null ? null
                : (AreaInfoVersionResult) versionBundle.getSerializable("getAreaInfoVersion");
        long version = versionResult == null ? 0L : versionResult.getVersion();

        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The download is skipped only when a version was stored earlier, it equals the server's,
        // and rows exist. For example, stored 5 and server 5 with an empty table still downloads.
        // The contains check stops a first run with server version 0 from matching the default 0.
        if (prefs.contains(KEY_VERSION) && prefs.getLong(KEY_VERSION, 0L) == version && hasLocalData()) {
            return 0;
        }

        Bundle areaBundle = new GetAreaInfoOperation().execute(context, GetAreaInfoOperation.createRequest());
        AreaInfoResult areaResult = areaBundle == null ? null : (AreaInfoResult) areaBundle.getSerializable("getAreaInfo");
        // A failed download returns before the delete, so the existing rows and the stored version
        // are kept.
        if (areaResult == null) {
            return 0;
        }
        // Provinces, then cities, then districts are concatenated in that order, and entries with
        // no area id are dropped.
        List<AreaInfoSvr> areas = new ArrayList<AreaInfoSvr>();
        addAll(areas, areaResult.getProvSvrList());
        addAll(areas, areaResult.getCitySvrList());
        addAll(areas, areaResult.getDistSvrList());

        ContentValues[] rows = new ContentValues[areas.size()];
        for (int i = 0; i < rows.length; i++) {
            AreaInfoSvr area = areas.get(i);
            ContentValues values = new ContentValues();
            // Row ids are positions 1..n in the concatenated list, so sorting by id restores this
            // order. For example, with 34 provinces the first city gets id 35.
            values.put(DBAreaInfo.Columns.ID.getName(), (long) (i + 1));
            values.put(DBAreaInfo.Columns.AREA_NAME.getName(), area.getAreaName());
            values.put(DBAreaInfo.Columns.AREA_ID.getName(), area.getAreaId());
            values.put(DBAreaInfo.Columns.PARENT_ID.getName(), area.getParentId());
            rows[i] = values;
        }
        ContentResolver resolver = context.getContentResolver();
        // The delete and the insert are separate provider calls, so a reader in between can find
        // the table empty.
        resolver.delete(DBAreaInfo.CONTENT_URI, null, null);
        // An empty list skips bulkInsert, but its version is still saved below; hasLocalData will
        // then be false, so the next call downloads again.
        int count = rows.length == 0 ? 0 : resolver.bulkInsert(DBAreaInfo.CONTENT_URI, rows);
        // The version is written only after delete and insert succeed, so an exception before this
        // point leaves the stored version unchanged.
        prefs.edit().putLong(KEY_VERSION, version).commit();
        return count;
    }

    /**
     * Null source lists are skipped, as are null entries and entries without an area id, so no
     * cached row lacks AREA_ID.
     */
    private static void addAll(List<AreaInfoSvr> target, List<AreaInfoSvr> source) {
        if (source != null) {
            for (AreaInfoSvr area : source) {
                if (area != null && area.getAreaId() != null) {
                    target.add(area);
                }
            }
        }
    }

    /**
     * Queries only the id column; it is false when the provider returns no cursor, and true when
     * at least one row exists.
     */
    private boolean hasLocalData() {
        Cursor c = App.getApplication().getContentResolver()
                .query(DBAreaInfo.CONTENT_URI, new String[]{DBAreaInfo.Columns.ID.getName()}, null, null, null);
        if (c == null) {
            return false;
        }
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /**
     * 读出全部缓存的行政区
     */
    public List<AreaInfoSvr> loadAll() {
        // Returns an empty list, never null, when no cursor comes back; rows are sorted by ID,
        // which is insertion order.
        List<AreaInfoSvr> areas = new ArrayList<AreaInfoSvr>();
        Cursor c = App.getApplication().getContentResolver()
                .query(DBAreaInfo.CONTENT_URI, DBAreaInfo.PROJECTION, null, null, DBAreaInfo.Columns.ID.getName());
        if (c == null) {
            return areas;
        }
        try {
            while (c.moveToNext()) {
                areas.add(new AreaInfoSvr(c.getString(DBAreaInfo.Columns.AREA_ID.getIndex()),
                        c.getString(DBAreaInfo.Columns.AREA_NAME.getIndex()),
                        c.getString(DBAreaInfo.Columns.PARENT_ID.getIndex())));
            }
        } finally {
            c.close();
        }
        return areas;
    }
}
