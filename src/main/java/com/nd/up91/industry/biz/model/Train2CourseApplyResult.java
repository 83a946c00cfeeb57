/*
 * Carries the outcome of saving a course application, mapped by Gson from a JSON object whose
 * Result flag says whether the save succeeded and whose Message holds the accompanying text.
 */
package com.nd.up91.industry.biz.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class Train2CourseApplyResult implements Serializable{
    /**
     * Gson type token for parsing a response into this class.
     */
    public static final TypeToken<Train2CourseApplyResult> TRAIN_2_COURSE_APPLY_RESULT_TYPE_TOKEN = new TypeToken<Train2CourseApplyResult>(){};
    @SerializedName("Result")
    private boolean saveResultSuccessed;
    @SerializedName("Message")
    private String message;

    public boolean isSaveResultSuccessed() {
        return saveResultSuccessed;
    }

    public void setSaveResultSuccessed(boolean saveResultSuccessed) {
        this.saveResultSuccessed = saveResultSuccessed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
