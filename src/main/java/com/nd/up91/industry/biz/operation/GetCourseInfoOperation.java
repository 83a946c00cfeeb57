/*
 * Fetches the course list with study progress for one train and the current user, replaces that
 * user's stored course rows for the train with the result, and reports hour totals. createRequest
 * captures the user id when the request is built, and execute reads it back from the request, so
 * rows are tagged with the user who queued the call rather than whoever is logged in when it runs.
 * The delete and all inserts go into one operation list that is applied together, with the delete
 * first. When the server returns no courses, the stored rows are left untouched and zero totals
 * are returned.
 */
package com.nd.up91.industry.biz.operation;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.dao.DaoHelper;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBCourse;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.ArrayList;
import java.util.List;

public class GetCourseInfoOperation extends BaseOperation {
    static {
        OperationRegistry.registerOperation(REQUEST_GET_COURSE, GetCourseInfoOperation.class);
    }

    public static Request createRequest(String trainId) {
        final Request request = new Request(REQUEST_GET_COURSE);
        request.put("trainId", trainId);
        request.put("userId", AuthProvider.INSTANCE.getUserId());
        request.setMemoryCacheEnabled(true);
        return request;
    }

    /**
     * Carries the generic type List<Course> so the client can deserialize a JSON array; the
     * anonymous subclass is what keeps the type argument at runtime.
     */
    private final TypeToken typeToken = new TypeToken<List<Course>>() {};

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        final String trainId = request.getString("trainId");
        final long userId = request.getLong("userId");
        // The train id fills the format slot of the course-progress command.
        final String command = String.format(Protocol.Commands.COURSE_PROGRESS, trainId);
        final ReqWrapper req = new ReqWrapper().setCommand(command);
        final List<Course> courseList = (List<Course>) AppClient.INSTANCE.doRequest(req, typeToken);
        final int size = courseList.size();
        // Hours are summed as floats over every returned course; for example, study times 1.5 and
        // 2 with total times 3 and 4 give userHours 3.5 and totalHours 7.
        float userHours = 0, totalHours = 0;
        if (size > 0) {
            final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            // The delete matches rows on both user id and train id, so other users' and other
            // trains' courses stay; it comes before the inserts so it does not remove the rows
            // just added.
            operationList.add(ContentProviderOperation.newDelete(DBCourse.CONTENT_URI)
                    .withSelection(SelectionUtil.getSelectionByColumns(DBCourse.Columns.USER_ID.getName(), DBCourse.Columns.TRAIN_ID.getName()),
                            new String[] { String.valueOf(userId), trainId }).build());
            for (Course course : courseList) {
                final ContentValues cv = course.toContentValues(trainId);
                // toContentValues fills in the train id, and the user id is added here so the new
                // rows match the delete selection on the next refresh.
                cv.put(DBCourse.Columns.USER_ID.getName(), userId);
                operationList.add(ContentProviderOperation.newInsert(DBCourse.CONTENT_URI).withValues(cv).build());
                userHours += course.getStudyTime();
                totalHours += course.getTotalTime();
            }
            DaoHelper.applyOperations(context, operationList);
        }
        final Bundle bundle = new Bundle();
        bundle.putFloat("userHours", userHours);
        bundle.putFloat("totalHours", totalHours);
        // msgCount is the number of courses returned, so it is zero when the list was empty.
        bundle.putInt("msgCount", courseList.size());
        return bundle;
    }
}
