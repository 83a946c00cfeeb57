/*
 * Gson target for the server's answer to creating a quiz, taking its "Result" string.
 */
package com.nd.up91.industry.biz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizCreate implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("Result")
    private String result;

    public String getResult() {
        return result;
    }
}
