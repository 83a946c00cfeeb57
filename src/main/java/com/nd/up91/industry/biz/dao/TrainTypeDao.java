/*
 * Replaces the whole local list of training types with the given list. It empties the DBTrainType
 * table, then hands DaoHelper one insert per type as a single operation list.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.nd.up91.industry.biz.model.TrainType;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBTrainType;

import java.util.ArrayList;
import java.util.List;

public class TrainTypeDao {

    public static void setTrainTypeList(Context context, List<TrainType> trainTypeList) {
        ContentResolver resolver = context.getContentResolver();

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // This delete runs directly on the resolver, before and separate from the operation list
        // built below. trainTypeList must not be null.
        resolver.delete(DBTrainType.CONTENT_URI, null, null);

        for (int i = 0; i < trainTypeList.size(); i++) {
            TrainType trainType = trainTypeList.get(i);

            ContentProviderOperation operation = doSaveOrUpdateOperation(resolver, trainType);
            if (operation != null) {
                operations.add(operation);
            }
        }

        DaoHelper.applyOperations(context, operations);
    }

    private static android.content.ContentProviderOperation doSaveOrUpdateOperation(ContentResolver resolver, TrainType trainType){
        // An insert is built only when this query returns a cursor, and if it returns null the
        // type is skipped. The cursor's rows are never read, and the cursor is closed before the
        // method returns.
        Cursor c = resolver.query(DBTrainType.CONTENT_URI, null, null, null, null);
        if (c != null) {
            try {
                ContentProviderOperation.Builder builder = android.content.ContentProviderOperation.newInsert(DBTrainType.CONTENT_URI);
                return builder.withValues(trainType.toContentValues()).build();
            } finally {
                c.close();
            }
        }
        return null;
    }


}
