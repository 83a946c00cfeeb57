/*
 * Lists quizzes of type 2 for the current train by querying the quiz-list content provider through
 * a support CursorLoader whose callbacks are this fragment. initLoader starts the loader only when
 * isTrainValid() passes. onCreateLoader builds the filter. onLoadFinished and onLoaderReset pass
 * the cursor, or null, to the base class's loadDataFinish and end the refresh. reload restarts a
 * running loader so the query is rebuilt, or else falls back to initLoader. A FormatLogHelper
 * brackets each load between a start entry and an end entry.
 */
package com.nd.up91.industry.view.quiz;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import com.nd.up91.core.base.App;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.FormatLogHelper;

public class MyQuizFrequentlyFragment extends MyQuizBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{

    private FormatLogHelper mLogger = new FormatLogHelper(this);

    public MyQuizFrequentlyFragment() {
        // The type is set here so it is ready before onCreateLoader puts mQuizType into the
        // selection arguments. The title is read through the application because a fragment has no
        // activity while it is being constructed.
        mQuizType = 2;
        mTitle = App.getApplication().getString(R.string.myquiz_frequently);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        // Keeps the adapter's type equal to mQuizType, 2, for this list.
        mMyQuizListViewAdapter.setQuizType(2);
    }

    @Override
    public void initLoader() {
        // When the train is not valid no loader is created, so no query runs and no load callback
        // arrives.
        if( isTrainValid() )
        {
            getLoaderManager().initLoader(mLoaderId, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
        // The selection arguments must follow the column order: TRAIN_ID, QUIZ_TYPE, then
        // COURSE_ID when that is added. With mCourseId "0" the args are {current train id, "2"}.
        // With a course id such as "15", a COURSE_ID condition is joined with " AND " and the args
        // become {current train id, "2", "15"}.
        String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBQuizList.Columns.TRAIN_ID.getName(),IndustryEduContent.DBQuizList.Columns.QUIZ_TYPE.getName());
        String[] selectionArgs = null;
        if ("0".equals(mCourseId)){
            selectionArgs = new String[] {TrainDao.getCurrTrain().getId(),String.valueOf(mQuizType)};
        }else {
            selection = selection +" AND " + SelectionUtil.getSelectionByColumns(IndustryEduContent.DBQuizList.Columns.COURSE_ID.getName());
            selectionArgs = new String[] {TrainDao.getCurrTrain().getId(),String.valueOf(mQuizType),mCourseId};
        }
        // A null sort order leaves the row order to the provider.
        return new CursorLoader(getActivity(), IndustryEduContent.DBQuizList.CONTENT_URI, IndustryEduContent.DBQuizList.PROJECTION, selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        loadDataFinish(cursor);
        onRefreshComplete();
        // The end entry is written only after the data and refresh state are handed over, so the
        // logged span covers delivery as well as the query.
        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        mLogger.removeLog();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // After a reset the loader's old cursor must no longer be used, so null is passed on to
        // drop the list's reference to it.
        loadDataFinish(null);
        onRefreshComplete();
    }

    @Override
    public void reload() {
        // getLoaderManager needs an attached fragment, so reload does nothing once the activity is
        // gone.
        if (getActivity() != null) {
            Loader loader = getLoaderManager().getLoader(mLoaderId);
            if (loader != null && loader.isStarted() && isTrainValid()) {
                // restartLoader discards the old loader and calls onCreateLoader again, so a
                // changed mCourseId or current train is picked up. In the else branch, initLoader
                // may create nothing, so the refresh is ended directly.
                getLoaderManager().restartLoader(mLoaderId, null, this);
            } else {
                initLoader();
                onRefreshComplete();
            }
        }
    }
}
