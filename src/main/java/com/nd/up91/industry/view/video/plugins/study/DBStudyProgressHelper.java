/*
 * Stores, deletes and reads study-progress rows through the app's content provider. Rows are
 * matched on six key columns (user, train, course, file store id, catalog and unit). getSelection
 * builds that selection and getSelectionArgs fills it in the same order, so the two must stay
 * aligned. Inserts go to the provider as a single applyBatch, whose failures are logged, not
 * thrown.
 */
package com.nd.up91.industry.view.video.plugins.study;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBStudyProcess;

import java.util.ArrayList;
import java.util.List;

import static com.nd.up91.industry.data.provider.util.SelectionUtil.getSelectionByColumns;

public class DBStudyProgressHelper
{

    /**
     * 向表中插入学习数据
     *
     * @param context
     * @param studyProgressInfo
     */
    public static void addStudyInfo(final Context context, List<StudyProgressInfo> studyProgressInfo){
        // A null or empty list does nothing.
        if (studyProgressInfo != null && studyProgressInfo.size() > 0)
        {
            ContentResolver resolver = context.getContentResolver();

            // Inserts go ahead only when this query, keyed on the first item, returns a non-null
            // cursor; the rows it finds are never read.
            Cursor cursor = resolver.query(IndustryEduContent.DBStudyProcess.CONTENT_URI, null, getSelection(), getSelectionArgs(studyProgressInfo.get(0)),
                    null);
            if (cursor != null)
            {
                try
                {
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    ContentProviderOperation oper;
                    for (int i = 0; i < studyProgressInfo.size(); i++){
                        // Every item becomes a separate insert of its getContentValues(), so rows
                        // already stored with the same key are not replaced here.
                        ContentProviderOperation.Builder builder = ContentProviderOperation
                                .newInsert(IndustryEduContent.DBStudyProcess.CONTENT_URI);
                        oper = builder.withValues(studyProgressInfo.get(i).getContentValues()).build();
                        operations.add(oper);
                    }
                    applyOperations(context,operations);
                }
                finally
                {
                    // Closed in finally so the cursor is released even if building the operations
                    // throws.
                    cursor.close();
                }
            }
        }
    }

    /**
     * Deletes item by item, one provider call each; a null list throws NullPointerException.
     */
    public static void deleteStudyInfo(final Context context, List<StudyProgressInfo> studyProgressInfo){
        for (int i = 0; i < studyProgressInfo.size(); i++){
            deleteStudyInfo(context,studyProgressInfo.get(i));
        }
    }

    public static void deleteStudyInfo(final Context context, StudyProgressInfo studyProgressInfo){
        ContentResolver resolver = context.getContentResolver();
        // Removes every row matching all six key values of this item.
        resolver.delete(IndustryEduContent.DBStudyProcess.CONTENT_URI,getSelection(), getSelectionArgs(studyProgressInfo));
    }

    public static List<StudyProgressInfo> getStudyInfoByTrain(final Context context,String userId, String trainId){
        ContentResolver resolver = context.getContentResolver();
        String[] projection = null;
        // Matches only user and train, so rows for every course and resource in that train are
        // returned.
        String selection = getSelectionByColumns(DBStudyProcess.Columns.USER_ID.getName(), DBStudyProcess.Columns.TRAIN_ID.getName());
        String[] selectionArgs = new String[] {userId, trainId};
        String sortOrder = null;
        List<StudyProgressInfo> studyProgressInfos = null;
        // Each row is built by fromCursor on a template that carries only userId and trainId.
        StudyProgressInfo studyProgressInfoTemp = new StudyProgressInfo(userId, trainId, null, null, null, null);
        Cursor cursor = resolver.query(IndustryEduContent.DBStudyProcess.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        if(cursor != null){
            studyProgressInfos = new ArrayList<>();
            try
            {
                // moveToFirst is false when no rows match, which leaves the list empty.
                if (cursor.moveToFirst())
                {
                    do
                    {
                        StudyProgressInfo studyProgressInfo = studyProgressInfoTemp.fromCursor(cursor);
                        studyProgressInfos.add(studyProgressInfo);
                    } while (cursor.moveToNext());
                }
            }
            finally
            {
                cursor.close();
            }
        }
        // Null when the provider returns no cursor, empty when it returns no rows.
        return studyProgressInfos;
    }

    /**
     * Column order here must match the value order in getSelectionArgs.
     */
    static String getSelection(){
        return getSelectionByColumns(
                DBStudyProcess.Columns.USER_ID.getName(),
                DBStudyProcess.Columns.TRAIN_ID.getName(),
                DBStudyProcess.Columns.COURSE_ID.getName(),
                DBStudyProcess.Columns.FILE_STORE_ID.getName(),
                DBStudyProcess.Columns.CATALOG_ID.getName(),
                DBStudyProcess.Columns.UNIT_ID.getName());
    }

    static String[] getSelectionArgs(StudyProgressInfo studyProgressInfo){
        // The resource id fills the FILE_STORE_ID column slot.
        return new String[] { studyProgressInfo.getUserId(), studyProgressInfo.getTrainId(),
                studyProgressInfo.getCourseId(), studyProgressInfo.getResourceId(), studyProgressInfo.getCatalogId(),
                studyProgressInfo.getUnitId() };
    }

    static void applyOperations(Context context, ArrayList<ContentProviderOperation> operations){
        // A null or empty batch makes no provider call.
        if (operations != null && !operations.isEmpty())
        {
            try
            {
                ContentResolver cr = context.getContentResolver();
                // The authority must name the provider that serves DBStudyProcess.CONTENT_URI.
                cr.applyBatch("com.nd.up91.industry.p88.IndustryEduProvider", operations);
            }
            catch (RemoteException e)
            {
                // Both failures are only logged, so callers cannot tell that the batch did not
                // apply.
                Ln.e(e, "RemoteException");
            }
            catch (OperationApplicationException e)
            {
                Ln.e(e, "OperationApplicationException");
            }
        }
    }

}
