/*
 * Describes one training a user can sign up for, filled by Gson from the server's keys and cached
 * in a local sign-up table. toContentValues turns an instance into a row, and cursorToTrainSign
 * turns a row back into an instance, with every boolean stored as 1 or 0. converToList walks a
 * whole cursor through cursorToTrainSign and then closes it. On write, the row's user id comes
 * from the current AuthProvider user; on read, it lands in uid.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.data.provider.IndustryEduContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainSign implements Serializable {
    private String uid; //训练登录用户的id
    /**
     * trainId is kept as a String while targetId is an int, and each goes to the row in its own
     * type.
     */
    @SerializedName("TrainId") private String trainId;
    @SerializedName("TrainTitle") private String trainTitle;
    @SerializedName("TargetId")  private int targetId;
    @SerializedName("TargetTitle") private String targetTitle;
    @SerializedName("TrainTypeName")  private String trainTypeName;
    @SerializedName("EnrollBegin")  private String enrollBegin;
    @SerializedName("EnrollEnd")    private String enrollEnd;
    /**
     * passHour and price are floats: toContentValues puts them as float, and cursorToTrainSign
     * reads them back with getFloat.
     */
    @SerializedName("PassHour")  private float passHour;
    /**
     * CanEnrollOnMobile, NeedAudit, AllowEnroll and HaveRequireRegField arrive as JSON booleans
     * and are stored in the row as 1 or 0.
     */
    @SerializedName("CanEnrollOnMobile") private boolean canEnrollOnMobile;
    @SerializedName("Price")  private float price;
    @SerializedName("NeedAudit")  private boolean needAudit;
    @SerializedName("TargetRemark")  private String targetRemak;
    @SerializedName("TrainRemarks")  private String trainRemarks;
    private boolean isSign; //是否已经报名
    @SerializedName("AllowEnroll") private boolean allowEnroll;
    @SerializedName("HaveRequireRegField") private boolean haveRequireRegField;


    /**
     * USER_ID is written from AuthProvider's current user, not from this.uid, so each row is filed
     * under whoever is logged in when it is written. Booleans are written as 1 or 0, which is the
     * form cursorToTrainSign tests for.
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put(IndustryEduContent.DBTrainSignUp.Columns.USER_ID.getName(), String.valueOf(AuthProvider.INSTANCE.getUserId()));
        values.put(IndustryEduContent.DBTrainSignUp.Columns.TRAIN_ID.getName(), this.trainId);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.TRAIN_TITLE.getName(), this.trainTitle);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.TARGET_ID.getName(), this.targetId);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.TARGET_TITLE.getName(), this.targetTitle);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.TRAIN_TYPE_NAME.getName(), this.trainTypeName);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.ENROLL_BEGIN.getName(), this.enrollBegin);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.ENROLL_END.getName(), this.enrollEnd);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.PASS_HOUR.getName(), this.passHour);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.CAN_ENROLL_ON_MOBILE.getName(), this.canEnrollOnMobile?1:0);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.PRICE.getName(), this.price);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.NEED_AUDIT.getName(), this.needAudit?1:0);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.TARGET_REMARK.getName(), this.targetRemak);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.TRAIN_REMARK.getName(), this.trainRemarks);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.IS_SIGN_UP.getName(), this.isSign?1:0);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.ALLOW_ENROLL.getName(), this.allowEnroll?1:0);
        values.put(IndustryEduContent.DBTrainSignUp.Columns.HAVE_REQUIRE_REG_FILED.getName(), this.haveRequireRegField?1:0);
        return values;
    }

    /**
     * Maps the cursor's current row and neither moves nor closes the cursor, so converToList or
     * the caller handles positioning. Each column is read at its getIndex() position, so the query
     * must return the columns in that order.
     */
    public static TrainSign cursorToTrainSign(Cursor cursor){
        TrainSign trainSign = new TrainSign();
        // uid is taken from the row rather than from AuthProvider, so a row filed under another
        // user keeps that user's id.
        trainSign.uid= cursor.getString(IndustryEduContent.DBTrainSignUp.Columns.USER_ID.getIndex());
        trainSign.trainId = cursor.getString(IndustryEduContent.DBTrainSignUp.Columns.TRAIN_ID.getIndex());
        trainSign.trainTitle = cursor.getString(IndustryEduContent.DBTrainSignUp.Columns.TRAIN_TITLE.getIndex());
        trainSign.targetId = cursor.getInt(IndustryEduContent.DBTrainSignUp.Columns.TARGET_ID.getIndex());
        trainSign.targetTitle = cursor.getString(IndustryEduContent.DBTrainSignUp.Columns.TARGET_TITLE.getIndex());
        trainSign.trainTypeName  =cursor.getString(IndustryEduContent.DBTrainSignUp.Columns.TRAIN_TYPE_NAME.getIndex());
        trainSign.enrollBegin = cursor.getString(IndustryEduContent.DBTrainSignUp.Columns.ENROLL_BEGIN.getIndex());
        trainSign.enrollEnd = cursor.getString(IndustryEduContent.DBTrainSignUp.Columns.ENROLL_END.getIndex());
        trainSign.passHour = cursor.getFloat(IndustryEduContent.DBTrainSignUp.Columns.PASS_HOUR.getIndex());
        // Only exactly 1 reads as true; 0 or any other integer gives false, matching the 1/0 that
        // toContentValues writes. The same test applies to the other flags below.
        trainSign.canEnrollOnMobile = cursor.getInt(IndustryEduContent.DBTrainSignUp.Columns.CAN_ENROLL_ON_MOBILE.getIndex())==1?true:false;
        trainSign.price = cursor.getFloat(IndustryEduContent.DBTrainSignUp.Columns.PRICE.getIndex());
        trainSign.needAudit = cursor.getInt(IndustryEduContent.DBTrainSignUp.Columns.NEED_AUDIT.getIndex())==1?true:false;
        trainSign.targetRemak = cursor.getString(IndustryEduContent.DBTrainSignUp.Columns.TARGET_REMARK.getIndex());
        trainSign.trainRemarks = cursor.getString(IndustryEduContent.DBTrainSignUp.Columns.TRAIN_REMARK.getIndex());
        trainSign.isSign = cursor.getInt(IndustryEduContent.DBTrainSignUp.Columns.IS_SIGN_UP.getIndex())==1?true:false;
        trainSign.allowEnroll=cursor.getInt(IndustryEduContent.DBTrainSignUp.Columns.ALLOW_ENROLL.getIndex())==1?true:false;
        trainSign.haveRequireRegField = cursor.getInt(IndustryEduContent.DBTrainSignUp.Columns.HAVE_REQUIRE_REG_FILED.getIndex())==1?true:false;
        return trainSign;
    }

    /**
     * Returns an empty list, never null, for a null or empty cursor. The cursor is closed in the
     * finally block even if a row fails to convert, so the caller must not use it afterwards.
     */
    public static List<TrainSign> converToList(Cursor cursor){
        List<TrainSign> list = new ArrayList<TrainSign>();
        if (cursor != null) {
            try {
                // moveToFirst returns false on an empty cursor, which skips the do-while; without
                // this check the body would run once with no row.
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursorToTrainSign(cursor));
                    } while (cursor.moveToNext());
                }
            }finally {
                // Closing here means this method takes ownership of the cursor passed in.
                cursor.close();
            }
        }
        return list;
    }



    public String getTrainId() {
        return trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public String getTrainTitle() {
        return trainTitle;
    }

    public void setTrainTitle(String trainTitle) {
        this.trainTitle = trainTitle;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public String getTrainTypeName() {
        return trainTypeName;
    }

    public void setTrainTypeName(String trainTypeName) {
        this.trainTypeName = trainTypeName;
    }

    public String getEnrollBegin() {
        return enrollBegin;
    }

    public void setEnrollBegin(String enrollBegin) {
        this.enrollBegin = enrollBegin;
    }

    public String getEnrollEnd() {
        return enrollEnd;
    }

    public void setEnrollEnd(String enrollEnd) {
        this.enrollEnd = enrollEnd;
    }

    public float getPassHour() {
        return passHour;
    }

    public void setPassHour(float passHour) {
        this.passHour = passHour;
    }

    public boolean isCanEnrollOnMobile() {
        return canEnrollOnMobile;
    }

    public void setCanEnrollOnMobile(boolean canEnrollOnMobile) {
        this.canEnrollOnMobile = canEnrollOnMobile;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean isNeedAudit() {
        return needAudit;
    }

    public void setNeedAudit(boolean needAudit) {
        this.needAudit = needAudit;
    }

    public String getTargetRemak() {
        return targetRemak;
    }

    public void setTargetRemak(String targetRemak) {
        this.targetRemak = targetRemak;
    }

    public String getTrainRemarks() {
        return trainRemarks;
    }

    public void setTrainRemarks(String trainRemarks) {
        this.trainRemarks = trainRemarks;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean isSign) {
        this.isSign = isSign;
    }

    public boolean isAllowEnroll() {
        return allowEnroll;
    }

    public void setAllowEnroll(boolean allowEnroll) {
        this.allowEnroll = allowEnroll;
    }

    public boolean isHaveRequireRegField() {
        return haveRequireRegField;
    }

    public void setHaveRequireRegField(boolean haveRequireRegField) {
        this.haveRequireRegField = haveRequireRegField;
    }
}
