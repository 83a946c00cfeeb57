/*
 * Fetches trainings open for sign-up from the server page by page and keeps a local copy in the
 * DBTrainSignUp content provider table, which it also queries and updates. remoteList only returns
 * the parsed items. Storing them is up to the caller through updateSignUp, which queues deletes
 * ahead of inserts so that re-saved trainings replace their old rows. Local access goes through
 * the app's ContentResolver, and several selections are scoped to the AuthProvider user id read at
 * call time, so results follow whoever is logged in.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.constants.Protocol.Commands;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.TrainSign;
import com.nd.up91.industry.biz.model.TrainSigns;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBTrainSignUp;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TrainSignDao {
    /**
     * Appended to the LIKE clause in the keyword search so the comparison uses SQLite's NOCASE
     * collation.
     */
    public static final String NO_CASE = " COLLATE NOCASE";
    /**
     * Declares '/' as the LIKE escape character, and sqliteEscape must use that same character.
     */
    public static final String ESCAPE = " escape '/'";

    public List<TrainSign> remoteList(int trainTypeId, String keyWord, int pageSize, int pageIndex) throws BizException {

        // The command template is filled with the app id. The format string itself lives in
        // Protocol.Commands.
        String cmd = String.format(Commands.SIGN_UP_TRAIN_LIST, Config.APP_ID);

        ReqWrapper reqWrapper = new ReqWrapper()
                .setCommand(cmd);
        reqWrapper.addParam("trainTypeId", trainTypeId);
        // The keyword parameter is left out entirely when it is null or empty, rather than sent
        // blank.
        if(!StringUtils.isEmpty(keyWord)) {
            reqWrapper.addParam("keyWord", keyWord);
        }

        reqWrapper.addParam("pageIndex", pageIndex);
        reqWrapper.addParam("pageSize", pageSize);

        TrainSigns trainSignsWrapper = AppClient.INSTANCE.doRequest(reqWrapper, TrainSigns.TRAIN_SIGN_LIST_TOKEN);

        // Returns null, not an empty list, when the client yields no wrapper, so callers must
        // handle both.
        return trainSignsWrapper != null ? trainSignsWrapper.getItems() : null;
    }

    public List<TrainSign> queryTrainSignList() {
        ContentResolver contentResolver = IndustryEduApp.getInstance().getContentResolver();

        // Matches rows whose sign-up flag is 0, meaning trainings not yet marked by
        // setTrainSignUp. This query has no user column in its selection.
        String selection = SelectionUtil.getSelectionByColumns(DBTrainSignUp.Columns.IS_SIGN_UP.getName());

        String[] selectionArgs = new String[] {String.valueOf(0)};

        Cursor cursor = contentResolver.query(DBTrainSignUp.CONTENT_URI, DBTrainSignUp.PROJECTION, selection, selectionArgs, null);

        return cursor != null ? TrainSign.converToList(cursor) : new ArrayList<TrainSign>();
    }

    public List<TrainSign> queryTrainSignList(String searchLetter, String trainTypeName) {
        ContentResolver contentResolver = IndustryEduApp.getInstance().getContentResolver();
        List<String> selectionArgs = new ArrayList<String>();
        String selection = "";
        // The training-type filter is optional. When it is present it ends with 'and', so the
        // clauses appended below still form valid SQL.
        if (!StringUtils.isEmpty(trainTypeName)) {
            selection = DBTrainSignUp.Columns.TRAIN_TYPE_NAME.getName() + " = ? and ";
            selectionArgs.add(trainTypeName);
        }

        // The user id is placed in the SQL text itself, so selectionArgs holds at most two values:
        // the type name, if given, and then the title pattern.
        selection += DBTrainSignUp.Columns.USER_ID.getName() + "=" +  AuthProvider.INSTANCE.getUserId() + " and ";

        selection += DBTrainSignUp.Columns.TARGET_TITLE.getName() + " LIKE ?" + ESCAPE + NO_CASE;
        // Wraps the escaped text in % so it matches anywhere in the title. searchLetter must be
        // non-null because it is escaped with replace. For example, 'a_b' becomes '%a/_b%'.
        selectionArgs.add("%" + sqliteEscape(searchLetter) + "%");

        Cursor cursor = contentResolver.query(DBTrainSignUp.CONTENT_URI, DBTrainSignUp.PROJECTION, selection,
                selectionArgs.toArray(new String[0]), null);

        return cursor != null ? TrainSign.converToList(cursor) : new ArrayList<TrainSign>();
    }

    // Escapes LIKE wildcards with '/', the escape character used in the query
    private String sqliteEscape(String letter){
        // Slash is doubled first so that the slashes added by the next two replacements are not
        // escaped again. For example, '5%/_' becomes '5%//_', then '5/%//_', then '5/%///_'.
        letter = letter.replace("/", "//");
        letter = letter.replace("%", "/%");
        letter = letter.replace("_", "/_");
        return letter;
        
    }
    public void setTrainSignUp(String targetId) {
        ContentResolver contentResolver = IndustryEduApp.getInstance().getContentResolver();

        String selection = SelectionUtil.getSelectionByColumns(DBTrainSignUp.Columns.TARGET_ID.getName());

        String[] selectionArgs = new String[] {targetId};

        ContentValues contentValues = new ContentValues();
        // Only the flag column is written. Every row with this target id is set, since the
        // selection has no user column.
        contentValues.put(DBTrainSignUp.Columns.IS_SIGN_UP.getName(), 1);

        contentResolver.update(DBTrainSignUp.CONTENT_URI, contentValues, selection, selectionArgs);
    }

    public void updateSignUp(List<TrainSign> trains, boolean isRefresh) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        //删除数据库
        if (isRefresh) {
            // On refresh the current user's whole stored list is deleted first, so the new page
            // becomes the only data kept for that user.
            String selection = SelectionUtil.getSelectionByColumns(DBTrainSignUp.Columns.USER_ID.getName());
            String[] selectionArgs = new String[] {String.valueOf(AuthProvider.INSTANCE.getUserId())};

            operations.add(ContentProviderOperation.newDelete(DBTrainSignUp.CONTENT_URI).withSelection(selection, selectionArgs).build());
        }

        // For each incoming training, its stored row for this user is deleted before any insert is
        // queued, so a target that is already stored is replaced rather than added a second time.
        // With a null or empty list and no refresh, an empty operation list is still passed on.
        if(null != trains && !trains.isEmpty()) {
            appendDeleteOperations(operations, trains);
            appendSaveOperations(operations, trains);
        }

        // All deletes and inserts are handed over as one operation list, built with every delete
        // before any insert.
        DaoHelper.applyOperations(IndustryEduApp.getInstance(), operations);
    }

    private void appendSaveOperations(ArrayList<ContentProviderOperation> operations, List<TrainSign> trains) {
        for(int i=0; i<trains.size(); i++) {
            operations.add(ContentProviderOperation.newInsert(DBTrainSignUp.CONTENT_URI).withValues(trains.get(i).toContentValues()).build());
        }
    }

    private void appendDeleteOperations(ArrayList<ContentProviderOperation> operations, List<TrainSign> trains) {
        for(int i=0; i<trains.size(); i++) {
            String selection = SelectionUtil.getSelectionByColumns(DBTrainSignUp.Columns.USER_ID.getName(), DBTrainSignUp.Columns.TARGET_ID.getName());
            // The target id goes through String.valueOf so it can be bound as a text selection
            // argument.
            String[] selectionArgs = new String[] {String.valueOf(AuthProvider.INSTANCE.getUserId()), String.valueOf(trains.get(i).getTargetId())};

            operations.add(ContentProviderOperation.newDelete(DBTrainSignUp.CONTENT_URI).withSelection(selection, selectionArgs).build());
        }
    }
}
