/*
 * Gson model of a server reply with Code, Message and a Data object whose Result flag gives the
 * outcome; isSuccess is false whenever Data is absent.
 */
package com.nd.up91.industry.view.video.plugins.study;

import com.google.gson.annotations.SerializedName;

public class ResponseEntity
{
    @SerializedName("Code")
    private int code;

    @SerializedName("Message")
    private String message;

    @SerializedName("Data")
    private ResultEntity data;

    public class ResultEntity
    {
        @SerializedName("Result")
        private boolean success;

        public boolean isSuccess()
        {
            return success;
        }
    }

    public boolean isSuccess()
    {
        return data != null ? data.isSuccess() : false;
    }

    public String getMessage()
    {
        return message;
    }
}
