/*
 * Maps one training type between the server's JSON and a local database row. Gson fills the fields
 * by their serialized names, and TRAIN_TYPE_LIST_TOKEN lets a whole JSON array be parsed at once.
 * toContentValues writes the four fields as a row, and fromCursor reads the same four back, so the
 * two stay symmetric.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.industry.data.provider.IndustryEduContent;

import java.io.Serializable;
import java.util.List;

public class TrainType implements Serializable {
    @SerializedName("Title")
    private String title;
    @SerializedName("Count")
    private int count;
    @SerializedName("TrainTypeId")
    private int trainTypeId;
    @SerializedName("SortNumber")
    private int softNumber;

    /**
     * Gson needs this token to keep the generic element type when parsing a JSON array into a List
     * of TrainType.
     */
    public static final TypeToken<List<TrainType>> TRAIN_TYPE_LIST_TOKEN = new TypeToken<List<TrainType>>(){};

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public int getTrainTypeId() {
        return trainTypeId;
    }

    /**
     * Keys come from the DBTrainType column names, so the returned values fit that table; the id
     * is written too, so every row carries its server id.
     */
    public ContentValues toContentValues(){
        final ContentValues cv = new ContentValues();
        cv.put(IndustryEduContent.DBTrainType.Columns.ID.getName(), trainTypeId);
        cv.put(IndustryEduContent.DBTrainType.Columns.TITLE.getName(), title);
        cv.put(IndustryEduContent.DBTrainType.Columns.COUNT.getName(), count);
        cv.put(IndustryEduContent.DBTrainType.Columns.SORT_NUMBER.getName(), softNumber);
        return cv;
    }

    /**
     * Reads by fixed column index rather than by name, so the cursor's columns must sit at the
     * positions the DBTrainType Columns entries report, or values land in the wrong fields.
     */
    public static TrainType fromCursor(Cursor c){
        final TrainType info = new TrainType();
        info.trainTypeId = c.getInt(IndustryEduContent.DBTrainType.Columns.ID.getIndex());
        info.title = c.getString(IndustryEduContent.DBTrainType.Columns.TITLE.getIndex());
        info.count = c.getInt(IndustryEduContent.DBTrainType.Columns.COUNT.getIndex());
        info.softNumber = c.getInt(IndustryEduContent.DBTrainType.Columns.SORT_NUMBER.getIndex());
        return info;
    }
}
