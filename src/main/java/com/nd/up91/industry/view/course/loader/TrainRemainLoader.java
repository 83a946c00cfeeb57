/*
 * Queries training reminder messages for the signed-in user, either all of them or only those
 * whose STATUS column is 0, and turns the rows into TrainRemindMsg objects. The type given to the
 * constructor picks the filter when the loader is created.
 */
package com.nd.up91.industry.view.course.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.model.TrainRemindMsg;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.view.base.SimpleCursorLoader;
import com.nd.up91.industry.view.helper.IUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class TrainRemainLoader extends SimpleCursorLoader<List<TrainRemindMsg>> {

    private Context mContext ;
    private int iType ;
    /**
     * Values for the constructor's type argument; any value other than TYPE_ALL takes the STATUS
     * filter branch.
     */
    public static final int TYPE_ALL = 1 ;
    public static final int TYPE_UNREAD = 2 ;


    public TrainRemainLoader(Context cxt ,
                             IUpdateListener<List<TrainRemindMsg>> listener,int type){
        super(listener);
        this.mContext = cxt;
        this.iType = type ;
    }

    @Override
    protected List<TrainRemindMsg> convertData(Cursor data) {
        List<TrainRemindMsg> trainRemindMsgList = new ArrayList<TrainRemindMsg>();

        if (data != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop does not
            // run and the list comes back empty.
            data.moveToFirst();
            while (!data.isAfterLast()) {
                TrainRemindMsg trainRemindMsg = TrainRemindMsg.convertFromCursor(data);
                // Rows for which convertFromCursor returns null are skipped.
                if (trainRemindMsg != null)
                    trainRemindMsgList.add(trainRemindMsg);
                data.moveToNext();
            }
        }

        return trainRemindMsgList;
    }

    @Override
    public Loader<Cursor> createLoader(int i, Bundle bundle) {

        String Section = "";
        if(this.iType == TYPE_ALL) {
            Section = IndustryEduContent.DBTrainRemind.Columns.USER_ID.getName() + "=?";
        } else {
            // STATUS=0 is written into the SQL itself; only USER_ID is bound, which is why the
            // args array has one element in both branches.
            Section = IndustryEduContent.DBTrainRemind.Columns.USER_ID.getName() + "=? and " +
                        IndustryEduContent.DBTrainRemind.Columns.STATUS.getName() + "=0";
        }

        return new CursorLoader(mContext
                            ,IndustryEduContent.DBTrainRemind.CONTENT_URI
                            ,IndustryEduContent.DBTrainRemind.PROJECTION
                            ,Section
                            ,new String[]{ String.valueOf(AuthProvider.INSTANCE.getUserId()) }
                            ,null);
    }
}
