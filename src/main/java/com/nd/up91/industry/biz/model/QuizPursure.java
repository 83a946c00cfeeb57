package com.nd.up91.industry.biz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizPursure implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("Result")
    private String result;

    public String getResult() {
        return result;
    }
}
