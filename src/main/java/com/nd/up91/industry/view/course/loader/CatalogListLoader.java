/*
 * Queries catalogs for the current train and a course id, and flattens each row into display
 * wrappers while collecting catalog ids. The listener gets a Result holding both the wrapper list
 * and the id list.
 */
package com.nd.up91.industry.view.course.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.core.base.App;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Catalog;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.base.SimpleCursorLoader;
import com.nd.up91.industry.view.dto.CatalogWrapper;
import com.nd.up91.industry.view.helper.IUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class CatalogListLoader extends SimpleCursorLoader<CatalogListLoader.Result> {

    /**
     * Pairs the flattened wrapper list with the ids gathered from every catalog row; only
     * convertData builds it, through the private constructor.
     */
    public static class Result {
        private List<CatalogWrapper> result;
        private ArrayList<String> extra;

        private Result(List<CatalogWrapper> result, ArrayList<String> extra) {
            this.result = result;
            this.extra = extra;
        }

        public List<CatalogWrapper> getResult() {
            return result;
        }

        public ArrayList<String> getExtra() {
            return extra;
        }
    }

    private String mCourseId;

    /**
     *
     * @param courseId  课程  id
     * @param listener  数据加载监听
     */
    public CatalogListLoader(String courseId, IUpdateListener<Result> listener) {
        super(listener);
        this.mCourseId = courseId;
    }

    @Override
    public Loader<Cursor> createLoader(int i, Bundle bundle) {
        String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBCatalog.Columns.TRAIN_ID.getName(),
                IndustryEduContent.DBCatalog.Columns.COURSE_ID.getName());
        // The train id comes from the current train at load time; the bundle argument is not used.
        String tid = TrainDao.getCurrTrain().getId();
        return new CursorLoader(App.getApplication(), IndustryEduContent.DBCatalog.CONTENT_URI, IndustryEduContent.DBCatalog.PROJECTION,
                selection, new String[]{tid, mCourseId}, null);
    }

    @Override
    protected Result convertData(Cursor c) {
        List<CatalogWrapper> data = new ArrayList<CatalogWrapper>();
        ArrayList<String> ids = new ArrayList<String>();
        if (c != null && c.moveToFirst()) {
            // i counts top-level rows and is passed, with a null parent and 1, into
            // convertCatalogForShow; the values of the returned map are appended in the map's
            // order.
            int i = 0;
            do {
                Catalog item = Catalog.fromCursor(c);
                // Adds this catalog's ids to the shared list, so ids accumulates across all rows.
                item.appendCatalogIds(ids);
                data.addAll(CatalogWrapper.convertCatalogForShow(null, item, 1, i++).values());
            } while (c.moveToNext());
        }

        // A null or empty cursor yields a Result with two empty lists, never null.
        return new Result(data, ids);
    }
}
