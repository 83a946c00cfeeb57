/*
 * Collects what a user enters when enrolling: optional fields keyed by field type, and custom
 * items keyed by id. Entries are appended in order and found by linear search. Gson reads and
 * writes the two lists under "Fields" and "EnrollCustomInfo". The getters substitute a new empty
 * list for a null one, so lookups still work on JSON that sets either list to null.
 */
package com.nd.up91.industry.view.apply.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报名资料: 培训可选报名字段(ProjectOptionalFieldList, 按字段类型)与自定义报名项(按 Id)的填写值。
 * 上次报名的资料以 TraineeExtend 返回, 保存时包在 SaveUserEnrollInfoRequest 中提交。
 * 全部为空(new Enrollmodel())表示不需填写资料的一键报名。
 */
public class Enrollmodel implements Serializable {

    /**
     * The initialiser gives a fresh instance an empty list; a JSON null can replace it, which is
     * the case the getters guard.
     */
    @SerializedName("Fields")
    private ArrayList<FieldValue> fields = new ArrayList<FieldValue>();

    @SerializedName("EnrollCustomInfo")
    private ArrayList<EnrollCustomInfo> customInfos = new ArrayList<EnrollCustomInfo>();

    public List<FieldValue> getFields() {
        return fields == null ? new ArrayList<FieldValue>() : fields;
    }

    public List<EnrollCustomInfo> getCustomInfos() {
        return customInfos == null ? new ArrayList<EnrollCustomInfo>() : customInfos;
    }

    /**
     * Appends without checking for an existing entry of the same type; findField returns the first
     * one added. For example, with two type-3 entries the earlier one wins.
     */
    public void addField(int fieldType, String value, String value2) {
        fields.add(new FieldValue(fieldType, value, value2));
    }

    /**
     * Duplicate ids are kept as well; findCustomValue returns the earliest entry.
     */
    public void addCustomInfo(int id, String value) {
        customInfos.add(new EnrollCustomInfo(id, value));
    }

    /**
     * 找到指定类型字段的值, 没有时为 null
     */
    public FieldValue findField(int fieldType) {
        for (FieldValue field : getFields()) {
            if (field.getFieldType() == fieldType) {
                return field;
            }
        }
        return null;
    }

    /**
     * 找到指定自定义报名项的值, 没有时为 null
     */
    public String findCustomValue(int id) {
        // Returns null both when the id is absent and when its stored value is null, so a caller
        // cannot tell these apart.
        for (EnrollCustomInfo info : getCustomInfos()) {
            if (info.getId() == id) {
                return info.getValue();
            }
        }
        return null;
    }

    /**
     * 一个可选报名字段的值; Value2 用于选择类字段的显示名称
     */
    public static class FieldValue implements Serializable {
        /**
         * The integer that findField compares against.
         */
        @SerializedName("ProjectFiledType")
        private int fieldType;

        @SerializedName("Value")
        private String value;

        @SerializedName("Value2")
        private String value2;

        public FieldValue(int fieldType, String value, String value2) {
            this.fieldType = fieldType;
            this.value = value;
            this.value2 = value2;
        }

        public int getFieldType() {
            return fieldType;
        }

        public String getValue() {
            return value;
        }

        public String getValue2() {
            return value2;
        }
    }
}
