/*
 * Lists quizzes of type 3 for the current train, and optionally one course, from the quiz-list
 * content provider through a CursorLoader. initLoader starts the loader only when isTrainValid()
 * allows it. onCreateLoader builds the selection and its arguments. Results go to loadDataFinish
 * and onRefreshComplete, with log start and end marks around each load. reload restarts a started
 * loader, or otherwise goes back to initLoader.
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
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.FormatLogHelper;

public class MyQuizAllFragment extends MyQuizBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private FormatLogHelper mLogger = new FormatLogHelper(this);

    /**
     * Sets the shared base fields in the constructor. The title is read from application
     * resources, so it does not need an attached activity.
     */
    public MyQuizAllFragment() {
        mQuizType = 3;
        mTitle = App.getApplication().getString(R.string.myquiz_all);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        // The adapter is given quiz type 2, separate from the mQuizType of 3 that the query uses.
        mMyQuizListViewAdapter.setQuizType(2);
    }

    @Override
    public void initLoader() {
        if (isTrainValid()) {
            // initLoader reuses an existing loader with the same id instead of creating a new one.
            getLoaderManager().initLoader(mLoaderId, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Paired with the end mark in onLoadFinished.
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
        String selection = SelectionUtil.getSelectionByColumns(
                IndustryEduContent.DBQuizList.Columns.TRAIN_ID.getName(),
                IndustryEduContent.DBQuizList.Columns.QUIZ_TYPE.getName());
        Train train = TrainDao.getCurrTrain();
        // With no current train, the query uses "0" as the train id.
        String trainId = (train == null) ? "0" : train.getId();
        String[] args;
        // A course id of "0" means all courses. For example, train "12" gives args {"12","3"}. Any
        // other course id adds a COURSE_ID clause and a third argument, in the same order as the
        // selection's columns.
        if ("0".equals(mCourseId)) {
            args = new String[]{trainId, String.valueOf(mQuizType)};
        } else {
            selection += " AND " + SelectionUtil.getSelectionByColumns(
                    IndustryEduContent.DBQuizList.Columns.COURSE_ID.getName());
            args = new String[]{trainId, String.valueOf(mQuizType), mCourseId};
        }
        return new CursorLoader(getActivity(),
                IndustryEduContent.DBQuizList.CONTENT_URI,
                IndustryEduContent.DBQuizList.PROJECTION,
                selection,
                args,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        loadDataFinish(cursor);
        onRefreshComplete();
        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        // The log is closed only after a finished load; onLoaderReset writes no log.
        mLogger.removeLog();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // The loader is releasing its cursor here, so null is handed on in its place.
        loadDataFinish(null);
        onRefreshComplete();
    }

    @Override
    public void reload() {
        if (getActivity() != null) {
            Loader loader = getLoaderManager().getLoader(mLoaderId);
            // Only a started loader is restarted. Otherwise initLoader may do nothing when the
            // train check fails, so the refresh state is ended right away.
            if (loader != null && loader.isStarted()) {
                getLoaderManager().restartLoader(mLoaderId, null, this);
            } else {
                initLoader();
                onRefreshComplete();
            }
        }
    }
}
