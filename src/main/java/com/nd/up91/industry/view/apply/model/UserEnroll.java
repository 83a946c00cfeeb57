/*
 * A read-only Gson model of one enrollment record, with status and audit remark kept as the
 * server's raw strings.
 */
package com.nd.up91.industry.view.apply.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户在该培训上的报名记录: 报名状态与审核意见(如未通过的原因)
 */
public class UserEnroll implements Serializable {

    @SerializedName("EnrollStatus")
    private String enrollStatus;

    @SerializedName("AuditRemark")
    private String auditRemark;

    public String getEnrollStatus() {
        return enrollStatus;
    }

    public String getAuditRemark() {
        return auditRemark;
    }
}
