/*
 * Wraps an Enrollmodel under the key Protocol.Fields.ENROLLMODEL, so that Gson produces the body
 * of the save-enrollment request.
 */
package com.nd.up91.industry.view.apply.model;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.industry.biz.constants.Protocol;

/**
 * 保存报名资料的 JSON 请求体: {"enrollmodel": {...}}
 */
public class SaveUserEnrollInfoRequest {

    @SerializedName(Protocol.Fields.ENROLLMODEL)
    private Enrollmodel enrollmodel;

    public SaveUserEnrollInfoRequest(Enrollmodel enrollmodel) {
        this.enrollmodel = enrollmodel;
    }
}
