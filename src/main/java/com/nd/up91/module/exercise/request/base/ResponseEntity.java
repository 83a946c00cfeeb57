/*
 * Holds the code, message and data text of one server reply and builds it from raw JSON. Parse
 * failures never escape valueOf. Instead they yield a copy of a shared error entity whose code is
 * -1 and whose message has the raw text appended, and ResponseParser then treats that like any
 * other non-zero code.
 */
package com.nd.up91.module.exercise.request.base;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.util.Ln;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseEntity implements Protocol {

    /**
     * Gson type token for a reply that holds a list of envelopes.
     */
    public static final TypeToken<List<ResponseEntity>> LIST_TYPE_TOKEN = new TypeToken<List<ResponseEntity>>() {
    };

    public static final ResponseEntity ERROR_DATA = new ResponseEntity();

    static {
        ERROR_DATA.code = -1;
        ERROR_DATA.message = "服务端下行数据格式错误!!";

    }

    private int code;
    private String message;
    private String data;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public static ResponseEntity valueOf(String str) {

        ResponseEntity entity = new ResponseEntity();
        try {
            JSONObject jObj = new JSONObject(str);
            // All three keys must be present; getInt and getString throw JSONException otherwise,
            // which leads to the fallback below.
            entity.code = jObj.getInt(Fields.CODE);
            entity.message = jObj.getString(Fields.MESSAGE);
            // Data is kept as text so ResponseParser can hand it to Gson with the target type.
            entity.data = jObj.getString(Fields.DATA);

        } catch (JSONException e) {
            Ln.e(e, "");
            // Working on a copy stops the raw text from being appended to the shared ERROR_DATA
            // message again on each failure.
            entity = ERROR_DATA.clone();
            entity.message += " " + str;
        }

        return entity;
    }

    @Override
    protected ResponseEntity clone() {
        ResponseEntity entity;
        try {
            entity = (ResponseEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            Ln.e(e, "");
            entity = new ResponseEntity();
            entity.code = this.code;
            entity.message = this.message;
            entity.data = this.data;
        }
        return entity;
    }
}
