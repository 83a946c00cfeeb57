package com.nd.up91.industry.data.provider.helper;

/**
 * Kind of change applied to table rows.
 */
public enum DBOperation {
    INSERT,
    UPDATE,
    DELETE
}
