/*
 * Lists the user's own quizzes, those of type 1, for the current train via a CursorLoader on the
 * quiz-list provider, with this fragment as its callbacks. Loading is gated by isTrainValid().
 * Results go to the base class's loadDataFinish, followed by onRefreshComplete. reload either
 * restarts a started loader, which re-runs onCreateLoader, or falls back to initLoader. Each load
 * is timed between start and end entries of a FormatLogHelper.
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

public class MyQuizUserFragment extends MyQuizBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{

    private FormatLogHelper mLogger = new FormatLogHelper(this);

    public MyQuizUserFragment(){
        // mQuizType must be set before onCreateLoader, which converts it into the second selection
        // argument. The string comes from the application because no activity is attached during
        // construction.
        mQuizType = 1;
        mTitle = App.getApplication().getString(R.string.myquiz_my);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
    }

    @Override
    public void initLoader() {
        // With an invalid train the loader is never registered, and the list stays as it is.
        if( isTrainValid() ) {
            getLoaderManager().initLoader(mLoaderId, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
        // The argument order follows the columns: train id, quiz type, then course id. mCourseId
        // "0" filters by train and type only, giving args {train id, "1"}. Any other value, for
        // example "7", adds a COURSE_ID condition, giving args {train id, "1", "7"}.
        String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBQuizList.Columns.TRAIN_ID.getName(),IndustryEduContent.DBQuizList.Columns.QUIZ_TYPE.getName());
        String[] selectionArgs = null;
        if ("0".equals(mCourseId)){
            // getCurrTrain() is used without a null check, so a current train is expected whenever
            // a load starts.
            selectionArgs = new String[] {TrainDao.getCurrTrain().getId(), String.valueOf(mQuizType)};
        }else {
            selection = selection +" AND " + SelectionUtil.getSelectionByColumns(IndustryEduContent.DBQuizList.Columns.COURSE_ID.getName());
            selectionArgs = new String[] {TrainDao.getCurrTrain().getId(), String.valueOf(mQuizType), mCourseId};
        }
        return new CursorLoader(getActivity(), IndustryEduContent.DBQuizList.CONTENT_URI, IndustryEduContent.DBQuizList.PROJECTION, selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // The cursor is handed over and the refresh ended before the end log entry, so the timing
        // includes both steps.
        loadDataFinish(cursor);
        onRefreshComplete();
        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        mLogger.removeLog();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // The reset cursor is about to be invalid, so the base class receives null instead.
        loadDataFinish(null);
        onRefreshComplete();
    }

    @Override
    public void reload() {
        if (getActivity() != null) {
            Loader loader = getLoaderManager().getLoader(mLoaderId);
            // All three conditions must hold to restart the loader. Otherwise initLoader creates
            // it only if the train is valid, and onRefreshComplete is called so a pending refresh
            // is not left open.
            if (loader != null && loader.isStarted() && isTrainValid()) {
                getLoaderManager().restartLoader(mLoaderId, null, this);
            } else {
                initLoader();
                onRefreshComplete();
            }
        }
    }
}
